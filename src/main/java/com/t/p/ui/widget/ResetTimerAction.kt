/*
 * Clears the shared timer-running flag when the connecting countdown finishes.
 */
package com.t.p.ui.widget

object ResetTimerAction : () -> Unit {
    override fun invoke() {
        SwitchButtonLayout.setTimerRunning(false)
    }
}
