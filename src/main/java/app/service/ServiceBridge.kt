package app.service

import logging.Logger
import vpn.VpnState

class ServiceBridge(val service: VpnServiceController) {
    var state = VpnState.Stopped
        private set

    val dataBridge = ServiceBridge2(this)

    val controller: VpnServiceController get() = service

    val trafficService: ServiceBridge2 get() = dataBridge

    fun changeState(state: VpnState, message: String?, startTime: Long) {
        Logger.tag("ServiceBridge").d("dataBridge changeState state: ${this.state}")
        // A repeat of the current state is ignored unless it carries a message; this.state keeps
        // the old value until dataBridge has been notified.
        if (this.state == state && message == null) {
            Logger.tag("ServiceBridge").d("dataBridge changeState skip, state: ${this.state} is same.")
            return
        }
        this.dataBridge.stateChanged(state, message, startTime)
        this.state = state
    }

    fun refreshNetwork(startServers: Boolean, startTime: Long) {
        this.dataBridge.updateStartTime(startServers, startTime)
    }
}
