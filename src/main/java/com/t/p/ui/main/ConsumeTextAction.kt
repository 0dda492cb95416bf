/*
 * String callback that discards its argument, passed to showIsAd as a required listener.
 */
package com.t.p.ui.main

internal object ConsumeTextAction : (String) -> Unit {
    fun consumeText(text: String) {}
    override fun invoke(text: String) {
        consumeText(text)
    }
}
