/*
 * Declares the notification, forced-stop and state-bridge operations that a VPN service exposes.
 */
package app.service

interface VpnServiceController {
    fun ensureNotificationExist()

    val dataBridge: ServiceBridge

    fun removeNotificationWhenForceUpdate()

    fun forceStopVpn()
}
