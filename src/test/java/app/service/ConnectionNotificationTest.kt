/*
 * Drives a free VPN session through VpnHost under Robolectric and checks the service's foreground
 * notification and the notify_show broadcasts as the clock moves on. The class setup starts the
 * backend and installs FreeTimeConfig before any test, and removes that config after all of them.
 * The single test connects, moves idle time forward in steps, and reads the countdown back by
 * inflating the notification's RemoteViews.
 */
package app.service

import android.app.Notification
import android.widget.FrameLayout
import android.widget.TextView
import com.vast.vpn.pro.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrafficStats
import testsupport.Backend
import testsupport.FreeTimeConfig
import vpn.VpnHost
import vpn.VpnState

/**
 * The VPN service's notification counts a free session's time down, reminds at the set
 * marks (the notify-shown receiver reports them) and stops the VPN when the time is up.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionNotificationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUp() {
            Backend.start()
            FreeTimeConfig.install()
        }

        @AfterClass
        @JvmStatic
        fun tearDown() = FreeTimeConfig.remove()
    }

    /**
     * Inflates the notification's custom content view into a new FrameLayout, so vpnRemainText can
     * be read as the user would see it.
     */
    private fun remainText(notification: Notification): String {
        val view = notification.contentView.apply(org.robolectric.RuntimeEnvironment.getApplication(), FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()))
        return view.findViewById<TextView>(R.id.vpnRemainText).text.toString()
    }

    /**
     * Returns the keyMessage extra of every notify_show broadcast sent so far. The list only
     * grows, so later checks also see earlier marks.
     */
    private fun shownMarks(host: VpnHost) = shadowOf(host.app).broadcastIntents
        .filter { it.action == "com.app.action.notify_show" }.map { it.getStringExtra("keyMessage") }

    @Test
    fun freeSessionCountsDownRemindsAndStopsAtZero() {
        val host = VpnHost()
        val main = host.startMain()
        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(1)
        // Traffic passes both ways.
        ShadowTrafficStats.setTotalRxBytes(4000)
        ShadowTrafficStats.setTotalTxBytes(2000)
        host.idleFor(1)

        val countdown = shadowOf(host.service).lastForegroundNotification
        assertEquals(1, shadowOf(host.service).lastForegroundNotificationId)
        // About two seconds after connecting, the text reads 00:01:5x, so the installed free time
        // is roughly two minutes.
        assertTrue(remainText(countdown), Regex("00:01:5\\d").matches(remainText(countdown)))

        // Sixty more seconds leaves under a minute, which must have crossed the last_5min reminder
        // while the VPN is still connected.
        host.idleFor(60)
        assertTrue(shownMarks(host).toString(), shownMarks(host).contains("last_5min"))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("noti_show {") && it.msg.contains("noti_element=last_5min") })
        assertEquals(VpnState.Connected, host.vpn.state)

        // Another minute passes the end of the free time. The auto_discon mark is sent, the
        // notification switches to the disconnected text, and idleUntil returns true once the
        // state reaches Stopped.
        host.idleFor(60)
        assertTrue(shownMarks(host).contains("auto_discon"))
        assertEquals(host.app.getString(R.string.notify_remind_disconnected),
            remainText(shadowOf(host.service).lastForegroundNotification))
        assertTrue(host.idleUntil { host.vpn.state == VpnState.Stopped })
    }
}
