/*
 * No-argument callback that does nothing, for slots requiring a function.
 */
package com.t.p.ui.main

internal object NoOpAction2 : () -> Unit {
    fun noOp2() {}
    override fun invoke() {
        noOp2()
    }
}
