/*
 * Builds AppFcmService with Robolectric and calls onMessageReceived directly with hand-made
 * RemoteMessages. It then reads the posted notification back from the shadow NotificationManager.
 * The checks cover the title and text, the channel, the content intent that opens SplashActivity
 * with the body as keyMessage, and the delete intent sent to NotifyCancelReceiver.
 */
package com.t.p.service

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.t.p.XApplication
import com.t.p.receiver.NotifyCancelReceiver
import com.t.p.ui.login.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message delivered to AppFcmService is shown as a notification. */
@RunWith(RobolectricTestRunner::class)
class AppFcmServiceTest {

    private val notificationManager =
        XApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val manager = shadowOf(notificationManager)

    /**
     * Each delivery creates a fresh service and hands it one message; the notification is then
     * expected under id 0.
     */
    private fun deliver(message: RemoteMessage) =
        Robolectric.buildService(AppFcmService::class.java).create().get().onMessageReceived(message)

    @Test
    fun dataMessageIsShownAndOpensTheApp() {
        deliver(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Sale").addData("body", "50% off").build())

        val notification = manager.getNotification(0)
        val shown = shadowOf(notification)
        assertEquals("Sale", shown.contentTitle)
        assertEquals("50% off", shown.contentText)
        assertEquals("default_notification_channel_fcm", notification.channelId)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component?.className)
        assertEquals("50% off", open.getStringExtra("keyMessage"))
        val swiped = shadowOf(notification.deleteIntent).savedIntent
        assertEquals(NotifyCancelReceiver::class.java.name, swiped.component?.className)
    }

    @Test
    fun notificationPartWinsAndAMessageWithoutBodyShowsNothing() {
        // The gcm.n.* keys give the message a notification part, as the Firebase library reads a
        // bundle. Its title must win over the data title.
        deliver(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Title")
            putString("gcm.n.body", "Body")
            putString("title", "data title")
        }))
        assertEquals("Title", shadowOf(manager.getNotification(0)).contentTitle)

        // Cancelling all first means a null at id 0 shows that the title-only message posted
        // nothing, not that an earlier notification was left over.
        notificationManager.cancelAll()
        deliver(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "Only a title").build())
        assertNull(manager.getNotification(0))
    }
}
