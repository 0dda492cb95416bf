package com.t.p.ui.report

import android.os.Looper
import android.os.SystemClock
import app.node.NodeHelper
import com.vast.vpn.pro.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats
import testsupport.Backend
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost
import java.time.Duration

/** J5: the switch ends the session; the usage report shows its duration, country, profile and traffic. */
@RunWith(RobolectricTestRunner::class)
class UsageReportTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Test
    fun reportShowsTheSessionThatJustEnded() {
        val host = VpnHost()
        val main = host.startMain()
        val country = NodeHelper.getInstance().getCurrentNode()!!.country
        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(1)
        ShadowTrafficStats.setTotalRxBytes(4096)
        ShadowTrafficStats.setTotalTxBytes(2048)
        host.idleFor(1)
        // The session lasts exactly one minute.
        val connectedAt = host.vpn.currTrafficStats!!.connectedAt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000 - (SystemClock.elapsedRealtime() - connectedAt)))

        host.tapSwitch(main, VpnState.Stopped)
        main.navController()!!.navigate(R.id.action_nav_main_to_nav_usage_report)
        host.idle()

        val report = (main.requireActivity() as com.t.p.ui.main.MainActivity).navHost()
            .childFragmentManager.primaryNavigationFragment as UsageReportFragment
        val usage = report.binding.usageContainer
        assertEquals("00:01:00", usage.durationText.text.toString())
        assertEquals(country, usage.countryText.text.toString())
        assertEquals(country, usage.profileText.text.toString())
        // 2048 bytes received and 1024 sent (the device counts tunnel bytes twice).
        assertEquals("3.0 KB", usage.trafficText.text.toString())
    }
}
