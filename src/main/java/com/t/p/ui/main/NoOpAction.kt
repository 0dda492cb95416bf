/*
 * No-argument callback that does nothing, for slots requiring a function.
 */
package com.t.p.ui.main

internal object NoOpAction : () -> Unit {
    fun noOp() {}
    override fun invoke() {
        noOp()
    }
}
