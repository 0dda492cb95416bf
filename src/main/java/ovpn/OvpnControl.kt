/*
 * Binds CoreServiceControl to the OpenVPN engine under the name "ovpn"; withTicket gives a copy
 * for another ticket, keeping the application.
 */
package ovpn

import android.app.Application
import app.service.CoreServiceControl
import app.service.ServiceControl

/** Connects with the OpenVPN engine. */
class OvpnControl(ticket: Long, application: Application?) : CoreServiceControl(ticket, application) {

    override fun name(): String = "ovpn"

    override fun withTicket(ticket: Long): ServiceControl = OvpnControl(ticket, application)
}
