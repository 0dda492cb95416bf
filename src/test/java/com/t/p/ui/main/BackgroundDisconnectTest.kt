package com.t.p.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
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
import org.robolectric.shadows.ShadowToast
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState

/** A connect still under way is stopped when the app goes to the background; a made one stays. */
@RunWith(RobolectricTestRunner::class)
class BackgroundDisconnectTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUp() {
            Backend.start()
            RemoteConfigFile.serve("""{"EnableForceDisconnectIfAppBackground": "true"}""")
        }

        @AfterClass
        @JvmStatic
        fun tearDown() = RemoteConfigFile.remove()
    }

    /** The last activity stops; ProcessLifecycleOwner tells XApplication the app is in the background. */
    private fun sendToBackground(host: VpnHost) {
        host.mainActivity.pause().stop()
        host.app.onAppBackgrounded()
    }

    @Test
    fun connectUnderWayIsStoppedWhenTheAppGoesToTheBackground() {
        val host = VpnHost()
        val main = host.startMain()
        val states = host.recordStates()
        main.binding.switchLayout.findViewById<View>(R.id.pressScaleGroup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VpnState.Connecting, states.last())

        sendToBackground(host)
        // The node's connect data may still arrive; it is not acted on.
        host.idleUntil(1) { false }

        assertEquals(VpnState.Stopped, states.last())
        assertEquals(View.VISIBLE, main.binding.switchLayout.visibility)
        assertEquals(VpnState.Stopped, host.service.dataBridge.state)
        assertEquals(host.app.getString(R.string.toast_disconnected_when_app_bg), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("noti_show {") && it.msg.contains("noti_element=interrupt") })
        // Its notification opens the app through an immutable intent, as Android 12 on requires.
        val notice = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.single {
            it.extras.getString(Notification.EXTRA_TITLE) == host.app.getString(R.string.vpn_app_bg_force_disconnect_title)
        }
        assertTrue(shadowOf(notice.contentIntent).isImmutable)
    }

    @Test
    fun madeConnectionStaysWhenTheAppGoesToTheBackground() {
        val host = VpnHost()
        val main = host.startMain()
        host.tapSwitch(main, VpnState.Connected)

        sendToBackground(host)
        host.idleFor(2)

        assertEquals(VpnState.Connected, host.vpn.state)
    }
}
