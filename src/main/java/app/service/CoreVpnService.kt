/*
 * Keeps one tunnel engine in the engine field for the profile selected in ProtocolSettings. It
 * turns requests, engine callbacks and system revokes into state reports. Every path shares that
 * field: each stop path clears it before reporting, and each engine callback checks it first, so a
 * report from an engine already dropped is ignored. Reports carry the ticket of the last connect.
 * The exception is a disconnect, whose Stopping and Stopped carry the ticket that disconnect was
 * given.
 */
package app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.net.VpnService
import com.app.lib.database.VpnProfileStore
import logging.Logger
import sdk.R
import settings.ProtocolSettings
import tunnel.TunnelEngine
import vpn.VpnState

/**
 * The VPN service. Started with ACTION_CONNECT / ACTION_DISCONNECT / ACTION_RELOAD (extras: the
 * protocol and the ticket of the request), it runs the tunnel for the stored profile and reports
 * each state, with that ticket, through [dataBridge]. Bound with connection.ServiceBinder's
 * action it returns the bridge's binder. The engine's reports are handled on the main thread.
 */
class CoreVpnService : VpnService(), VpnServiceController, TunnelEngine.Listener {

    override val dataBridge = ServiceBridge(this)

    private val main = Handler(Looper.getMainLooper())
    private var notification: ServiceNotification? = null
    private var engine: TunnelEngine? = null
    /**
     * The protocol and ticket of the last connect; a reload without a protocol extra reuses this
     * protocol, and later engine reports use this ticket.
     */
    private var protocol = ""
    private var ticket = -1L

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android O, so older versions skip them; the
        // service's own notification uses CHANNEL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.notify_channel_service), NotificationManager.IMPORTANCE_LOW)
            )
            manager.createNotificationChannel(
                NotificationChannel("service-notify-min", getString(R.string.notify_channel_remind), NotificationManager.IMPORTANCE_MIN)
            )
            manager.createNotificationChannel(
                NotificationChannel("service-notify-high", getString(R.string.notify_channel_remind_alert), NotificationManager.IMPORTANCE_HIGH)
                    .apply { enableVibration(true) }
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The system binds with VpnService.SERVICE_INTERFACE and must get the platform binder;
        // every other bind gets the bridge's binder.
        if (intent?.action == SERVICE_INTERFACE) {
            return super.onBind(intent)
        }
        return dataBridge.binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val ticket = intent?.getLongExtra(EXTRA_TICKET, -1L) ?: -1L
        Logger.tag("CoreVpnService").debug("onStartCommand ${intent?.action} ticket=$ticket")
        when (intent?.action) {
            ACTION_CONNECT -> connect(intent.getStringExtra(EXTRA_PROTOCOL) ?: "ipsec", ticket)
            ACTION_RELOAD -> {
                // The stop inside a reload is internal (ticket -1), not a lost connection.
                disconnect(-1L)
                connect(intent.getStringExtra(EXTRA_PROTOCOL) ?: protocol, ticket)
            }
            ACTION_DISCONNECT -> disconnect(ticket)
        }
        // START_NOT_STICKY keeps the system from restarting a killed service with a null intent,
        // which would match no action here anyway.
        return START_NOT_STICKY
    }

    private fun connect(protocol: String, ticket: Long) {
        // A connect while a tunnel runs stops the old engine without reporting Stopped for it; the
        // new Connecting report follows.
        engine?.stop()
        this.protocol = protocol
        this.ticket = ticket
        ensureNotificationExist()
        dataBridge.changeState(VpnState.Connecting, null, ticket)
        val profile = VpnProfileStore.getProfile(ProtocolSettings.getSelectedProfileId())
        if (profile == null) {
            // A missing profile ends the attempt at once, so clients see Connecting followed by
            // Stopped with the message no_profile.
            dataBridge.changeState(VpnState.Stopped, "no_profile", ticket)
            return
        }
        engine = TunnelEngine(this, protocol, this).also {
            it.start(profile.host.decrypt(), profile.remotePort.decrypt(), ProtocolSettings.getConnectTimeout())
        }
    }

    /** Stops the tunnel if one runs; an idle service has nothing to stop. */
    private fun disconnect(ticket: Long) {
        // Clearing engine before stop means that an onClosed or onTimeout the stop posts, while no
        // new engine has been set, returns without a second report.
        val running = engine ?: return
        engine = null
        dataBridge.changeState(VpnState.Stopping, null, ticket)
        running.stop()
        dataBridge.refreshNetwork(false, 0L)
        dataBridge.changeState(VpnState.Stopped, null, ticket)
    }

    override fun onEstablished() {
        main.post {
            // The null check drops reports that arrive after a disconnect, revoke or timeout has
            // already cleared the engine.
            if (engine == null) return@post
            dataBridge.refreshNetwork(true, SystemClock.elapsedRealtime())
            dataBridge.changeState(VpnState.Connected, null, ticket)
        }
    }

    override fun onTimeout() {
        main.post {
            if (engine == null) return@post
            engine = null
            // A timeout reports Timeout and then Stopped; unlike onClosed, it makes no network
            // refresh call.
            dataBridge.changeState(VpnState.Timeout, null, ticket)
            dataBridge.changeState(VpnState.Stopped, null, ticket)
        }
    }

    override fun onClosed(message: String?) {
        main.post {
            if (engine == null) return@post
            engine = null
            dataBridge.refreshNetwork(false, 0L)
            dataBridge.changeState(VpnState.Stopped, message, ticket)
        }
    }

    /** Another VPN took over, or the user revoked the consent. */
    override fun onRevoke() {
        // Revoke and Stopped are reported even when no engine was running.
        val running = engine
        engine = null
        running?.stop()
        dataBridge.refreshNetwork(false, 0L)
        dataBridge.changeState(VpnState.Revoke, null, ticket)
        dataBridge.changeState(VpnState.Stopped, null, ticket)
    }

    override fun ensureNotificationExist() {
        if (notification == null) {
            notification = ServiceNotification(this, CHANNEL, false)
        }
    }

    /** Drops the notification of an idle service; a running tunnel keeps its notification. */
    override fun removeNotificationWhenForceUpdate() {
        if (!dataBridge.state.isActive) {
            notification?.removeNotification(true)
            notification = null
        }
    }

    /** The session's time is up. */
    override fun forceStopVpn() {
        // Posted to the main thread so it runs in order with the engine reports, and with ticket
        // -1 like the stop inside a reload.
        main.post { disconnect(-1L) }
    }

    override fun onDestroy() {
        engine?.stop()
        engine = null
        notification?.removeNotification(true)
        notification = null
        dataBridge.binder.close()
        super.onDestroy()
    }

    companion object {
        /**
         * These action and extra strings are what CoreServiceControl puts in its intents, so both
         * sides must keep the same values.
         */
        const val ACTION_CONNECT = "com.app.lib.protocol.CONNECT"
        const val ACTION_DISCONNECT = "com.app.lib.protocol.DISCONNECT"
        const val ACTION_RELOAD = "com.app.lib.protocol.RELOAD"
        const val EXTRA_PROTOCOL = "protocol"
        const val EXTRA_TICKET = "ticket"
        private const val CHANNEL = "service-notify"
    }
}
