/*
 * Turns a protocol's control calls into intents for the VPN service. The application, set by the
 * constructor or by initialize, is the only state that changes, and destroy clears it. Start, stop
 * and reload therefore work only after an application is given and before destroy.
 */
package app.service

import android.app.Application
import android.content.Intent

/**
 * A protocol's control of [CoreVpnService]: start, stop and reload send the service the request
 * with this control's protocol name and ticket.
 */
abstract class CoreServiceControl(
    private val ticket: Long,
    protected var application: Application?
) : ServiceControl {

    override fun initialize(application: Application) {
        this.application = application
    }

    override fun start() = send(CoreVpnService.ACTION_CONNECT)

    override fun stop() = send(CoreVpnService.ACTION_DISCONNECT)

    override fun reload() = send(CoreVpnService.ACTION_RELOAD)

    override fun destroy() {
        application = null
    }

    override fun getServiceClass(): Class<*> = CoreVpnService::class.java

    override fun getTicket(): Long = ticket

    private fun send(action: String) {
        // With no application, the !! throws NullPointerException rather than silently dropping
        // the request.
        val app = application!!
        app.startService(
            Intent(app, CoreVpnService::class.java)
                .setAction(action)
                .putExtra(CoreVpnService.EXTRA_PROTOCOL, name())
                .putExtra(CoreVpnService.EXTRA_TICKET, ticket)
        )
    }

    override fun toString(): String = "${name()}(ticket=$ticket)"
}
