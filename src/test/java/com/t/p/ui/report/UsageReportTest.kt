/*
 * Checks what the switch does when it ends a session, with and without the free-time limit. With
 * the limit installed, disconnecting shows the disconnect interstitial and then the usage report,
 * whose duration, country, profile and traffic are read from its binding. Without the limit,
 * disconnecting stays on the main screen. The free-time config is removed after each test, so only
 * the first test runs under it.
 */
package com.t.p.ui.report

import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.node.NodeHelper
import com.adjust.sdk.Adjust
import com.t.p.XApplication
import com.t.p.ui.main.MainActivity
import com.t.p.ui.main.MainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats
import testsupport.Backend
import testsupport.FreeTimeConfig
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost
import java.time.Duration

/** The switch ends the session; the usage report shows its duration, country, profile and traffic. */
@RunWith(RobolectricTestRunner::class)
class UsageReportTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @After
    fun noFreeTimeLimit() = FreeTimeConfig.remove()

    private fun page(main: MainFragment) =
        (main.requireActivity() as MainActivity).navHost().childFragmentManager.primaryNavigationFragment

    @Test
    fun reportShowsTheSessionThatJustEnded() {
        // With the free-time limit in force, the add-time card shows while connected.
        FreeTimeConfig.install()
        // load() fetches the config installed just above, before the host starts the main screen.
        XApplication.instance.appComponent.load()
        val host = VpnHost()
        val main = host.startMain()
        val country = NodeHelper.getInstance().getCurrentNode()!!.country
        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(1)
        ShadowTrafficStats.setTotalRxBytes(4096)
        ShadowTrafficStats.setTotalTxBytes(2048)
        host.idleFor(1)
        assertEquals(View.VISIBLE, main.binding.disconnectRemindCard.remindCard.visibility)
        // The session lasts exactly one minute.
        val connectedAt = host.vpn.currTrafficStats!!.connectedAt
        // Idles for whatever is left of 60,000 ms since connectedAt; if 2,500 ms have already
        // passed, it idles 57,500 ms, so the report reads exactly 00:01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000 - (SystemClock.elapsedRealtime() - connectedAt)))

        // Counts revenues before disconnecting, so that exactly one new one, from the disconnect
        // placement, can be picked out afterwards.
        val revenues = Adjust.getTrackedAdRevenues().size
        host.tapSwitch(main, VpnState.Stopped)
        // The disconnect interstitial shows and closes, then the report opens.
        assertTrue(host.idleUntil { page(main) is UsageReportFragment })
        assertEquals("disconnect", Adjust.getTrackedAdRevenues().drop(revenues).single().adRevenuePlacement)

        // The traffic text halves both counters: 4096 / 2 + 2048 / 2 = 2048 + 1024 = 3072 bytes,
        // and 3072 / 1024 = 3.0 KB.
        val usage = (page(main) as UsageReportFragment).binding.usageContainer
        assertEquals("00:01:00", usage.durationText.text.toString())
        assertEquals(country, usage.countryText.text.toString())
        assertEquals(country, usage.profileText.text.toString())
        // 2048 bytes received and 1024 sent (the device counts tunnel bytes twice).
        assertEquals("3.0 KB", usage.trafficText.text.toString())
    }

    @Test
    fun withoutTheAddTimeCardTheSwitchStaysOnTheMainScreen() {
        val host = VpnHost()
        val main = host.startMain()
        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(1)
        assertEquals(View.GONE, main.binding.disconnectRemindCard.remindCard.visibility)

        host.tapSwitch(main, VpnState.Stopped)
        host.idleFor(1)
        // Without the add-time card, no report opens after stopping.
        assertTrue(page(main) is MainFragment)
    }
}
