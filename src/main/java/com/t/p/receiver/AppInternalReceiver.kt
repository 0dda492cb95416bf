/*
 * Logs every broadcast it gets, and for the notify-show action with a keyMessage string extra
 * reports a notification-shown event carrying that message.
 */
package com.t.p.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import app.ads.EventReporter

class AppInternalReceiver : BroadcastReceiver() {
    private val tag = "AppInternalReceiver"
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action; Logger.withTag(tag).log("intentAction=$action")
        if (action == "com.app.action.notify_show") {
            // Both this check and the elvis return below end handling early; the second also
            // covers an extra that is present but null or not a string.
            if (!intent.hasExtra("keyMessage")) return
            val message = intent.getStringExtra("keyMessage") ?: return
            EventReporter.getInstance().reportAppNotification("noti_show", "noti_element", message)
        }
    }
}
