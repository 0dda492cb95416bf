/*
 * Keeps a VPN service's foreground notification (id 1) in step with the connection, switching
 * between a status layout (state text, switch icon, connected duration) and a countdown reminder
 * layout for the remaining session time. The constructor builds both notification builders and
 * starts stats polling when the screen is on. It also registers this object for screen on/off
 * broadcasts, draws the Idle state and goes foreground. StatsListener then receives binder
 * reports: each traffic report either shows the reminder through startForegroundCountDown or
 * redraws the status view, and each status report redraws the status view. removeNotification
 * undoes the receiver registration and the polling.
 */
package app.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.app.lib.protocol.aidl.InternalServiceCallback
import com.app.lib.protocol.aidl.TrafficStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.R
import sdk.SdkInitializer
import settings.ProtocolSettings
import util.DurationFormatter
import vpn.VpnState

/**
 * Acts as its own BroadcastReceiver for screen on/off. channel is the channel id of the status
 * notification, and lowPriority affects the priority of both builders.
 */
class ServiceNotification(
    private val service: VpnServiceController,
    channel: String,
    lowPriority: Boolean
) : BroadcastReceiver() {
    /**
     * Status builder, kept for the object's lifetime; notifyState swaps its custom content view
     * and reposts it.
     */
    private val builder: NotificationCompat.Builder
    private val notificationManager: NotificationManager
    /**
     * Guards registerReceiver and unregisterReceiver so that each runs at most once per
     * registration.
     */
    private var receiverRegistered: Boolean = false
    /**
     * Only the disable path reads this flag, so unregistering happens only after a registration;
     * the enable path registers again even when already running.
     */
    private var timerRunning:Boolean = false
    /**
     * Created once, so registerCallback, requestTrafficUpdates and unregisterCallback all receive
     * the same instance.
     */
    private val statsListener: InternalServiceCallback by lazy {
        StatsListener()
    }
    private val contentView: RemoteViews
    private val remindView: RemoteViews
    /**
     * Reminder builder. haveRemainNotify resets its channel on each use, so the
     * "service-notify-min" channel given here is only the starting value.
     */
    private val remindBuilder: NotificationCompat.Builder

    init {
        this.notificationManager = (service as Context).getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        this.contentView =
            RemoteViews(SdkInitializer.application.packageName, R.layout.notification_view)
        this.builder = NotificationCompat.Builder(service as Context, channel)
            .setWhen(0L)
            .setColor(ContextCompat.getColor(service as Context, R.color.material_primary_500))
            .setContentTitle((service as Context).getString(R.string.forward_success))
            .setContentText((service as Context).getResources().getString(R.string.app_name))
            .setContentIntent(SdkInitializer.contentIntentProvider.invoke(service) as PendingIntent?)
            .setSmallIcon(R.drawable.ic_service_active)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            // low priority when requested, otherwise minimal priority on API 23+
            .setPriority(if (lowPriority) NotificationCompat.PRIORITY_LOW else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) NotificationCompat.PRIORITY_MIN else NotificationCompat.PRIORITY_HIGH)
        this.remindView = RemoteViews(
            SdkInitializer.application.packageName,
            R.layout.notification_disconnect_remind_view
        )
        // Its priority is HIGH when lowPriority is set or below API 23, and MIN otherwise.
        // Auto-cancel lets a tap dismiss the reminder.
        this.remindBuilder = NotificationCompat.Builder(service as Context, "service-notify-min")
            .setWhen(0L).setColor(
                ContextCompat.getColor(
                    service as Context,
                    R.color.material_primary_500
                )
            )
            .setContentTitle((service as Context).getString(R.string.forward_success)).setContentText(
                (service as Context).getResources().getString(R.string.app_name)
            ).setContentIntent(SdkInitializer.contentIntentProvider.invoke(
                service
            ) as PendingIntent?).setSmallIcon(R.drawable.ic_service_active).setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(if (lowPriority || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_MIN)
            .setShowWhen(true)
            .setAutoCancel(true)
        Logger.tag("Notify").debug("init")
        // isInteractive needs API 20. Below that, polling does not start here and begins only
        // after a screen-on broadcast that arrives while the state is Connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // without a PowerManager the screen is treated as on
            setTimerEnabled(ContextCompat.getSystemService(service as Context, PowerManager::class.java)?.isInteractive ?: true)
        }
        // Always true during construction; the flag matters for removeNotification.
        if (!this.receiverRegistered) {
            Logger.tag("Notify").debug("receiverRegistered receiverRegistered is false")
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            (service as Context).registerReceiver(this, intentFilter)
            this.receiverRegistered = true
        }
        // notifyState already calls startForeground, so this pair posts the Idle status
        // notification twice.
        notifyState(VpnState.Idle.ordinal, 0L)
        startForeground("init")
    }

    private fun getListener(): InternalServiceCallback {
        return this.statsListener
    }

    /**
     * Takes a VpnState ordinal. Connecting and Connected get their own text and icon, and every
     * other ordinal gets the disconnected text with a zero duration. connectTime is used only for
     * Connected; for example, 65000 ms is passed to DurationFormatter with the localized format.
     */
    private fun notifyState(vpnState: Int, connectTime: Long) {
        var contentText: CharSequence
        val timeStr: CharSequence?
        var switchIcon: Int
        val time_format = (service as Context).getString(R.string.notify_vpn_duration_format)
        when (vpnState) {
            VpnState.Connecting.ordinal -> {
                contentText = (service as Context).getString(R.string.notify_vpn_connecting_short_desc)
                timeStr = DurationFormatter.format(0L, time_format)
                switchIcon = R.drawable.switch_off
                // Notifications 100 and 101 are cancelled when Connecting; the disconnected branch
                // below cancels only 100.
                notificationManager.cancel(100)
                notificationManager.cancel(101)
            }

            VpnState.Connected.ordinal -> {
                contentText = (service as Context).getString(R.string.notify_vpn_connected_short_desc)
                timeStr = DurationFormatter.format(connectTime, time_format)
                switchIcon = R.drawable.switch_on
            }

            else -> {
                contentText = (service as Context).getString(R.string.notify_vpn_disconnect_short_desc)
                timeStr = DurationFormatter.format(0L, time_format)
                switchIcon = R.drawable.switch_off
                notificationManager.cancel(100)
            }
        }

        contentView.setTextViewText(R.id.vpnState, contentText)
        // A null or empty formatted duration leaves whatever vpnDuration text the view already
        // had.
        if (timeStr != null && timeStr.isNotEmpty()) {
            contentView.setTextViewText(R.id.vpnDuration, timeStr)
        }
        contentView.setImageViewResource(R.id.vpnStateDrawable, switchIcon)

        builder.setContent(contentView)
        builder.notification

        startForeground("stateChanged")
    }

    /**
     * Returns true when remindView has been filled and the caller should post the countdown
     * notification, and false when the status view should be shown instead. Besides drawing, it
     * picks the channel and content intent, broadcasts milestone events and schedules the forced
     * stop when time runs out.
     */
    private fun haveRemainNotify(
        state: Int,
        reportTrafficInfo: TrafficStats
    ): Boolean {
        val idleTime =
            DurationFormatter.format(reportTrafficInfo.vpnRemainingTime, "HH:mm:ss")
        Logger.tag("Notify")
            .debug("haveRemainNotify state=${state} ${reportTrafficInfo} $idleTime")
        // Long.MAX_VALUE means no time limit, so any reminder with id 100 is removed.
        if (reportTrafficInfo.vpnRemainingTime == Long.MAX_VALUE) {
            notificationManager.cancel(100)
            return false
        }
        val context = service as Context
        val time_format = context.getString(R.string.notify_vpn_duration_format)

        val curr: String
        val channelId: String
        val color: Int

        val triple = remainNotifyConfig(reportTrafficInfo)
        curr = triple.first
        channelId = triple.second
        color = triple.third
        // An empty curr means remainNotifyConfig found no countdown to show.
        if (curr.isEmpty()) {
            return false
        }
        val stopTimeStr = DurationFormatter.format(0L, time_format)
        Logger.tag("Notify").debug("haveRemainNotify curr=$curr stopTimeStr=$stopTimeStr")
        val adTime = ProtocolSettings.extendTimeMin
        val local =
            context.getResources().getQuantityString(R.plurals.item_remind_btn_ad_ready, adTime, adTime)
        remindView.setTextViewText(R.id.vpnAddTime, local)
        if (curr.isNotEmpty()) {
            // With time left, the countdown is drawn in the threshold color with the add-time
            // button. At zero, the text becomes the disconnected message and the button turns
            // INVISIBLE, which keeps its layout space.
            if (reportTrafficInfo.vpnRemainingTime > 0L) {
                notificationManager.cancel(101)
                remindView.setTextViewText(R.id.vpnRemainText, curr)
                remindView.setTextColor(
                    R.id.vpnRemainText,
                    context.getResources().getColor(color)
                )
                remindView.setViewVisibility(R.id.vpnRemainDesc, View.VISIBLE)
                remindView.setViewVisibility(R.id.vpnAddTime, View.VISIBLE)
            } else if (curr == stopTimeStr) {
                notificationManager.cancel(100)
                val timeOutStr =
                    context.getResources().getString(R.string.notify_remind_disconnected)
                remindView.setTextViewText(R.id.vpnRemainText, timeOutStr)
                remindView.setViewVisibility(R.id.vpnRemainDesc, View.GONE)
                remindView.setViewVisibility(R.id.vpnAddTime, View.INVISIBLE)
            }
        }
        // Milestones match only when the formatted time equals a mark exactly: zero, remindTimeMin
        // minutes, or sessionTimeMin minutes less 2 s. With updates requested every 1000 ms, only
        // the report whose formatted value hits a mark produces an event.
        var extraStr = ""
        if (curr == stopTimeStr) {
            extraStr = "auto_discon"
        } else if (curr == DurationFormatter.format(
                ProtocolSettings.remindTimeMin * 60000L,
                time_format
            )
        ) {
            extraStr = "last_5min"
        } else if (curr == DurationFormatter.format(
            ProtocolSettings.sessionTimeMin * 60000L - 2000L,
            time_format
        )
        ) {
            extraStr = "start_30min"
        }
        // Only a high-importance report at a milestone opens the main activity with the milestone
        // extra. On API 25 and below, defaults 2 (DEFAULT_VIBRATE) turns on vibration; from API 26
        // the channel decides.
        if (channelId == "service-notify-high" && extraStr.isNotEmpty()) {
            remindBuilder.setContentIntent(createContentIntent(extraStr))
            if (Build.VERSION.SDK_INT <= 25) {
                remindBuilder.setDefaults(2)
            }
        } else {
            remindBuilder.setContentIntent(
                SdkInitializer.contentIntentProvider.invoke(
                    service
                ) as PendingIntent?
            )
            if (Build.VERSION.SDK_INT <= 25) {
                remindBuilder.setDefaults(0)
            }
        }

        remindBuilder.setChannelId(channelId)
        remindBuilder.setContent(remindView)
        // The broadcast is limited to this app's package and carries the same milestone key as the
        // content intent.
        if (extraStr.isNotEmpty()) {
            val intent = Intent("com.app.action.notify_show")
            intent.apply {
                setPackage(SdkInitializer.application.getPackageName())
                putExtra("keyMessage", extraStr)
            }
            context.sendBroadcast(intent)
        }
        if (curr == stopTimeStr) {
            // time is up: stop the VPN after a short delay
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    delay(1000L)
                    service.dataBridge.service.forceStopVpn()
                }
            }
        }
        return true
    }

    /**
     * Returns (curr, channel id, color resource). curr is the formatted remaining time, or empty
     * when there is nothing to show. Example with remindTimeMin = 5: noticeSet holds the formatted
     * 300000, 299000 and 0 ms, and a report whose curr equals one of these uses
     * "service-notify-high".
     */
    private fun remainNotifyConfig(reportTrafficInfo: TrafficStats): Triple<String, String, Int> {
        val context = service as Context
        var channelName: String
        val curr: String
        val color: Int

        val logErrDisTime = ProtocolSettings.remindTimeMin
        val time_format = context.getString(R.string.notify_vpn_duration_format)
        val noticeSet = listOf(
            DurationFormatter.format(logErrDisTime * 60000L, time_format),
            DurationFormatter.format(logErrDisTime * 60000L - 1000L, time_format),
            DurationFormatter.format(0 * 60000L, time_format)

        )
        var haveSendData = false
        // Traffic counts as flowing only when both rx and tx are positive.
        if (reportTrafficInfo.rx > 0 && reportTrafficInfo.tx > 0) {
            haveSendData = true
        }
        Logger.tag("Notify")
            .debug("remainNotifyConfig vpnRemainingTime=${reportTrafficInfo.vpnRemainingTime} (tx,rx)=(${reportTrafficInfo.tx}, ${reportTrafficInfo.rx}) $noticeSet")
        // Zero remaining time with no traffic at all gives an empty result, so no reminder is
        // shown.
        if (reportTrafficInfo.vpnRemainingTime == 0L && reportTrafficInfo.tx == 0L && reportTrafficInfo.rx == 0L) {
            return Triple("", "", 0)
        }
        // Positive or zero remaining time without traffic in both directions also gives an empty
        // curr.
        curr = if (reportTrafficInfo.vpnRemainingTime > 0 && haveSendData) {
            DurationFormatter.format(reportTrafficInfo.vpnRemainingTime, time_format)
        } else if (reportTrafficInfo.vpnRemainingTime == 0L && haveSendData) {
            DurationFormatter.format(0L, time_format)
        } else {
            ""
        }
        channelName =
            if (noticeSet.contains(curr)) "service-notify-high" else "service-notify-min"
        Logger.tag("Notify").debug("remainNotifyConfig channelName=$channelName $curr")
        // At or below remindTimeMin minutes (for example 300000 ms when it is 5), c_ff261d_a100 is
        // used; above it, c_00c58b_a100.
        color =
            if (reportTrafficInfo.vpnRemainingTime <= logErrDisTime * 60000L) {
                R.color.c_ff261d_a100
            } else {
                R.color.c_00c58b_a100
            }


        return Triple(curr, channelName, color)


    }

    /**
     * Enabling registers the listener and asks the binder for traffic reports every 1000 ms.
     * Disabling unregisters it only when it is running.
     */
    private fun setTimerEnabled(enabled: Boolean) {
        if (enabled) {
            service.dataBridge.binder.registerCallback(getListener())
            service.dataBridge.binder.requestTrafficUpdates(getListener(), 1000L)
            timerRunning = true
        } else {
            if (timerRunning) {
                service.dataBridge.binder.unregisterCallback(getListener())
                timerRunning = false
            }
        }
    }

    /**
     * Stops screen broadcasts and polling. With refresh set, it also leaves foreground state and
     * removes the notification.
     */
    fun removeNotification(refresh: Boolean) {
        if (this.receiverRegistered) {
            (service as Service).unregisterReceiver(this)
            this.receiverRegistered = false
        }
        setTimerEnabled(false)
        if (refresh) {
            (service as Service).stopForeground(true)
        }
        Logger.tag("Notify").debug("remove notification")
    }


    /**
     * Request code 0 together with FLAG_UPDATE_CURRENT means that each call updates the extras of
     * the same PendingIntent rather than creating a new one. REORDER_TO_FRONT brings an existing
     * activity instance forward.
     */
    fun createContentIntent(extraStr: String): PendingIntent {
        val intent = Intent(service as Context, SdkInitializer.mainActivityClass)
        intent.putExtra("keyFromWhere", "fromNotificationRemain")
        intent.putExtra("keyMessage", extraStr)
        return PendingIntent.getActivity(
            service as Context, 0, intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Both builders post under id 1, so the status and countdown notifications replace each other.
     * Exceptions from startForeground are ignored.
     */
    fun startForeground(reason: String) {
        try {
            (service as Service).startForeground(1, this.builder.build())
        } catch (unused: Exception) {

        }
    }

    /**
     * If posting the countdown fails, the status notification is posted instead.
     */
    fun startForegroundCountDown() {
        try {
            (service as Service).startForeground(1, this.remindBuilder.build())
        } catch (unused: Exception) {
            startForeground("exception on startForeground.builder4CountDown")
        }
    }

    /**
     * Screen state matters only while Connected: screen off stops polling and screen on restarts
     * it.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (service.dataBridge.state == VpnState.Connected) {
            setTimerEnabled(intent.action == Intent.ACTION_SCREEN_ON)
        }
    }

    /**
     * Binder callback for this service's traffic and status reports.
     */
    inner class StatsListener : InternalServiceCallback.Stub() {
        override fun reportTraffic(ticket: Long, stats: TrafficStats) {
            // Time since stats.startTime on the elapsedRealtime clock; for example, startTime
            // 10000 and a current time of 75000 give 65000 ms. A start time of zero or less means
            // 0.
            val connectTime =
                if (stats.startTime <= 0) 0L else SystemClock.elapsedRealtime() - stats.startTime
            if (this@ServiceNotification.haveRemainNotify(
                    VpnState.Connected.ordinal,
                    stats
                )
            ) {
                startForegroundCountDown()
            } else {
                notifyState(VpnState.Connected.ordinal, connectTime)
            }

        }

        /**
         * type is treated as a VpnState ordinal. The duration comes from the binder's
         * connectBeginTime rather than from traffic stats.
         */
        override fun reportStatus(
            type: Int,
            name: String?,
            message: String?,
            ticket: Long
        ) {
            Logger.tag("Notify").debug("stateChanged state=$type ticket=$ticket")
            val connectBeginTime = service.dataBridge.binder.connectBeginTime
            val duration: Long =
                if (connectBeginTime <= 0) 0 else SystemClock.elapsedRealtime() - connectBeginTime
            Logger.tag("Notify").debug("stateChanged duration=${duration} connectBeginTime=$connectBeginTime")
            notifyState(type, duration)
        }
    }
}
