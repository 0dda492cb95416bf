/*
 * A CoreServiceControl that reports the name "ipsec" and copies itself under a new ticket.
 */
package ipsec

import android.app.Application
import app.service.CoreServiceControl
import app.service.ServiceControl

/** Connects with the IPsec (IKEv2) engine. */
class IpsecControl(ticket: Long, application: Application?) : CoreServiceControl(ticket, application) {

    override fun name(): String = "ipsec"

    /**
     * A fresh control for the given ticket, built with this one's application.
     */
    override fun withTicket(ticket: Long): ServiceControl = IpsecControl(ticket, application)
}
