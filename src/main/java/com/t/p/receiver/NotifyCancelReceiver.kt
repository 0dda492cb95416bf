/*
 * Handles notification broadcasts in two independent steps: a "type" int extra names the
 * notification id to cancel, and the notification_cancelled action is logged and reported as a
 * removal event.
 */
package com.t.p.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import app.ads.EventReporter

class NotifyCancelReceiver : BroadcastReceiver() {
    private val tag = "NotifyCancelReceiver"
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.withTag(tag).log("action: $action")
        val type = intent.getIntExtra("type", -1)
        // -1 is the default for a missing extra, so a notification with id -1 can never be
        // cancelled through this receiver.
        if (type != -1) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(type)
        }
        if (action == "notification_cancelled") {
            Logger.withTag(tag).log("Cancel Notify!")
            EventReporter.getInstance().logEvent("push_notification_remove")
        }
    }
}
