/*
 * No-argument callback that does nothing, passed to showIsAd as a required listener.
 */
package com.t.p.ui.main

internal object EmptyAction : () -> Unit {
    fun noOp() {}
    override fun invoke() {
        noOp()
    }
}
