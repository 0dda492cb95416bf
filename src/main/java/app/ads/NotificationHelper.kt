/*
 * Posts two kinds of high-priority notifications through the system NotificationManager. One has a
 * colored action button, uses its own channel and is posted under id 2. The other has a delete
 * intent, uses another channel and is posted under id 0. On Android O and later each call first
 * creates its channel, because notifications there must name a channel. dismissNotification
 * cancels by id, so 2 or 0 removes the matching kind. Instances come only through the
 * SingletonHolder companion, because the constructor is private.
 */
package app.ads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.app.NotificationCompat
import com.vast.vpn.pro.R
import logging.Logger
import r2.SingletonHolder

class NotificationHelper private constructor(context: Context) {
    private val context: Context
    private val notificationManager: NotificationManager
    private val defaultSoundUri: Uri
    /**
     * The same pendingIntent fires on a tap of the notification body and on the action button.
     */
    fun showInterruptNotification(
        title: String,
        messageBody: String,
        buttonText: String,
        pendingIntent: PendingIntent
    ) {
        val builder = NotificationCompat.Builder(context, "default_notification_channel_app")
        builder.setTicker(title)
        builder.setSmallIcon(R.drawable.ic_service_active)
        builder.setContentTitle(title)
        builder.setContentText(messageBody)
        builder.setAutoCancel(true)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setSound(defaultSoundUri)
        builder.setContentIntent(pendingIntent)
        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(messageBody)
        )
        builder.clearActions()
        // The button label is wrapped in a span so its text is drawn in an app color. The action
        // is added with icon 0.
        val actionName = SpannableString(buttonText)
        actionName.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.c_01be5c_a100)), 0, actionName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.addAction(0, actionName, pendingIntent)
        // Repeating this for a channel id that already exists does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel("default_notification_channel_app", "VastNotifyChannel", importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.setShowBadge(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The show event is reported before notify, so it is sent whatever happens at posting.
        EventReporter.getInstance().reportAppNotification("noti_show", "noti_element", "interrupt")
        val flags = builder.build().flags
        notificationManager.notify(2, builder.build())
    }

    fun showFcmNotification(
        title: String,
        messageBody: String,
        pendingIntent: PendingIntent,
        cancelPendingIntent: PendingIntent
    ) {
        val builder = NotificationCompat.Builder(context, "default_notification_channel_fcm")
        builder.setTicker(title)
        builder.setSmallIcon(R.drawable.ic_service_active)
        builder.setContentTitle(title)
        builder.setContentText(messageBody)
        builder.setAutoCancel(true)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setSound(defaultSoundUri)
        builder.setContentIntent(pendingIntent)
        // The cancel intent is sent when the user dismisses the notification. A tap instead fires
        // pendingIntent and, through auto-cancel, removes it.
        builder.setDeleteIntent(cancelPendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel("default_notification_channel_fcm", "VastNotifyChannel", importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.setShowBadge(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Id 0 is separate from the interrupt id 2, so both kinds can be visible at once, while a
        // second call here replaces the first.
        notificationManager.notify(0, builder.build())
    }

    fun dismissNotification(id: Int) {
        Logger.tag("NotificationHelper").d("dismissNotificationById: $id")
        notificationManager.cancel(id)
    }

    fun release() {}
    companion object : SingletonHolder<NotificationHelper, Context>(::NotificationHelper)

    init {
        this.context = context
        /**
         * The manager and the default notification sound are looked up once and reused by every
         * call.
         */
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
