package vpn

/**
 * State of the VPN connection. Its ordinal crosses the service binder (ServiceBridgeBinder.getState()
 * sends it, IVpnService.state is read back as it), so the order is fixed.
 */
enum class VpnState {
    Idle, Connecting, Connected, Stopping, Stopped, AuthFailed, Timeout, Revoke;

    /** A connection is being made or is up. */
    val isActive: Boolean get() = this == Connecting || this == Connected

    fun isConnected(): Boolean = this == Connected
}
