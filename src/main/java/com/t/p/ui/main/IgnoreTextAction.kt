/*
 * String callback that discards its argument, used as the bypass listener for showIsAd.
 */
package com.t.p.ui.main

internal object IgnoreTextAction : (String) -> Unit {
    fun ignoreText(text: String) {}
    override fun invoke(text: String) {
        ignoreText(text)
    }
}
