package connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.app.lib.protocol.aidl.IVpnService
import com.app.lib.protocol.aidl.InternalServiceCallback
import com.app.lib.protocol.aidl.TrafficStats
import logging.Logger
import vpn.VpnState

/**
 * Binds the app to the VPN service and passes the service's reports to a [Listener]. With
 * listenTraffic, the service is also asked for a traffic report every [setTrafficInterval] ms.
 */
class ServiceBinder(private val listenTraffic: Boolean) {

    interface Listener {
        fun onServiceConnected(service: IVpnService)

        fun onServiceDisconnected() {}

        /** The service's process died; the binding is gone. */
        fun onBinderDied() {}

        fun trafficUpdated(ticket: Long, stats: TrafficStats) {}

        fun stateChanged(state: VpnState, profileName: String?, msg: String?, ticket: Long)
    }

    private var listener: Listener? = null
    private var connection: ServiceConnection? = null
    private var binder: IBinder? = null
    private var service: IVpnService? = null
    private var interval = 0L

    private val callback = object : InternalServiceCallback.Stub() {
        override fun reportStatus(type: Int, name: String?, message: String?, ticket: Long) {
            listener?.stateChanged(VpnState.values()[type], name, message, ticket)
        }

        override fun reportTraffic(ticket: Long, stats: TrafficStats) {
            listener?.trafficUpdated(ticket, stats)
        }
    }

    private val deathRecipient = IBinder.DeathRecipient {
        Logger.tag("ServiceBinder").warn("binder died")
        binder = null
        service = null
        Handler(Looper.getMainLooper()).post { listener?.onBinderDied() }
    }

    fun connect(context: Context, serviceClass: Class<*>?, listener: Listener) {
        if (connection != null || serviceClass == null) {
            return
        }
        this.listener = listener
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                val service = IVpnService.Stub.asInterface(binder)
                if (binder == null || service == null) {
                    // A binding without a binder is of no use; dropping it lets a later connect
                    // bind again.
                    Logger.tag("ServiceBinder").warn("onServiceConnected without a binder: $name")
                    connection = null
                    context.unbindService(this)
                    return
                }
                this@ServiceBinder.binder = binder
                this@ServiceBinder.service = service
                try {
                    binder.linkToDeath(deathRecipient, 0)
                    service.registerCallback(callback)
                    reset()
                } catch (e: RemoteException) {
                    Logger.tag("ServiceBinder").error(e, "onServiceConnected")
                }
                listener.onServiceConnected(service)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
                binder = null
                listener.onServiceDisconnected()
            }
        }
        connection = conn
        context.bindService(
            Intent(context, serviceClass).setAction(ACTION_BIND), conn, Context.BIND_AUTO_CREATE
        )
    }

    fun disconnect(context: Context) {
        val conn = connection ?: return
        try {
            service?.removeCallback(callback)
            binder?.unlinkToDeath(deathRecipient, 0)
        } catch (e: RemoteException) {
            Logger.tag("ServiceBinder").error(e, "disconnect")
        } catch (e: NoSuchElementException) {
            // the binder is already dead, so it holds no death link
        }
        context.unbindService(conn)
        connection = null
        binder = null
        service = null
    }

    /** Traffic report interval in ms. */
    fun setTrafficInterval(interval: Long) {
        this.interval = interval
        reset()
    }

    /** Asks the service again for traffic reports at the set interval, ending a [pause]. */
    fun reset() {
        if (listenTraffic && interval > 0) {
            service?.setUpdateInterval(callback, interval)
        }
    }

    /** Stops the traffic reports until [reset]; state reports go on. */
    fun pause() {
        service?.unregisterCallback(callback)
    }

    fun removeNotification() {
        service?.removeNotificationWhenForceUpdate()
    }

    companion object {
        /** The action that the VPN service answers with its own binder, not the system's. */
        const val ACTION_BIND = "com.app.lib.protocol.BIND"
    }
}
