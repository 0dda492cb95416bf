/*
 * Callback that dismisses the subscription result dialog it was created with.
 */
package com.t.p.ui.main

import popup.dialog.SubscriptionResultDialog

internal class DismissDialogAction(private val dialog: SubscriptionResultDialog) : () -> Unit {
    fun dismissDialog() {
        dialog.dismiss()
    }

    override fun invoke() {
        dismissDialog()
    }
}
