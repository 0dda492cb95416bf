/*
 * No-op function object used as the rating dialog's default later action.
 */
package com.t.p.ui.dialog

object DefaultCancelAction : () -> Unit {
    override fun invoke() {

    }
}
