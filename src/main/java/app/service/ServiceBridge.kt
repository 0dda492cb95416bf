package app.service

import logging.Logger
import vpn.VpnState

class ServiceBridge(val service: VpnServiceController) {
    var state = VpnState.Stopped
        private set

    val binder = ServiceBridgeBinder(this)

    fun changeState(state: VpnState, message: String?, startTime: Long) {
        Logger.tag("ServiceBridge").d("binder changeState state: ${this.state}")
        // A repeat of the current state is ignored unless it carries a message; this.state keeps
        // the old value until binder has been notified.
        if (this.state == state && message == null) {
            Logger.tag("ServiceBridge").d("binder changeState skip, state: ${this.state} is same.")
            return
        }
        this.binder.stateChanged(state, message, startTime)
        this.state = state
    }

    fun refreshNetwork(startServers: Boolean, startTime: Long) {
        this.binder.updateStartTime(startServers, startTime)
    }
}
