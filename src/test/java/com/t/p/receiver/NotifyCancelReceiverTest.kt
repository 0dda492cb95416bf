/*
 * Posts two notifications on the fcm channel, then sends the notification_cancelled broadcast that
 * the manifest routes to the receiver. It checks which notification is removed and that a
 * push_notification_remove event is logged under the Analytics tag. Only increases in the event
 * count are checked, because the log keeps entries from earlier in the run.
 */
package com.t.p.receiver

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.vast.vpn.pro.R
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The notify-cancel receiver, registered in the manifest, gets a swiped notification's delete intent. */
@RunWith(RobolectricTestRunner::class)
class NotifyCancelReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)

    /**
     * Counts the removal events logged so far; callers compare two counts rather than an absolute
     * number.
     */
    private fun removals() = ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("push_notification_remove {") }

    private fun post(id: Int) = manager.notify(id, NotificationCompat.Builder(app, "default_notification_channel_fcm")
        .setSmallIcon(R.drawable.ic_service_active).setContentTitle("push $id").build())

    @Test
    fun deleteIntentCancelsItsNotificationAndReportsTheRemoval() {
        // Two ids are posted so that cancelling the wrong id, or cancelling all, would show in the
        // checks below.
        post(0)
        post(2)
        val before = removals()
        // The delete intent that NotifyContract gives a push notification (id 0).
        app.sendBroadcast(Intent("notification_cancelled").setPackage(app.packageName).putExtra("type", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(manager).getNotification(0))
        assertNotNull(shadowOf(manager).getNotification(2))
        val after = removals()
        assertTrue(after > before)

        // Without a type nothing is cancelled; the removal is still reported.
        app.sendBroadcast(Intent("notification_cancelled").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(manager).getNotification(2))
        assertTrue(removals() > after)
    }
}
