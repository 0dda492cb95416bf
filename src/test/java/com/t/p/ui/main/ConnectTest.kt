/*
 * Drives the main switch through VpnHost against the backend. A tap asks Android for VPN consent
 * when needed, fetches the current node's connect data, stores it as profile 1 in VpnProfileStore
 * and brings the tunnel up. The recorded states list collects each VpnState, so tests check their
 * order, such as Connecting before Connected or Stopped. Further checks cover the traffic shown in
 * the connected bar, the connect report at the backend, refused and given consent, and a session
 * the backend refuses. The last test stops the backend after connecting and restarts it in
 * finally, so later classes still have it.
 */
package com.t.p.ui.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.node.NodeHelper
import com.app.lib.database.VpnProfileStore
import com.google.gson.JsonParser
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.observable.TokenObservable
import com.vast.vpn.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowVpnService
import popup.dialog.SubscriptionResultDialog
import testsupport.Backend
import vpn.VpnHost
import vpn.VpnState

/** The main switch asks for consent, fetches the node's connect data and brings the tunnel up. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    /**
     * Counting the reports before a test lets it pick out the one its own connect added.
     */
    private fun connectReports() =
        JsonParser.parseString(Backend.get("test/reports")).asJsonObject.getAsJsonArray("vpnConnect")
            .map { it.asJsonObject }

    @Test
    fun switchConnectsToTheNodeTheBackendGaveAndShowsTraffic() {
        val host = VpnHost()
        val main = host.startMain()
        val states = host.recordStates()
        val node = NodeHelper.getInstance().getCurrentNode()!!
        val reportsBefore = connectReports().size

        host.tapSwitch(main, VpnState.Connected)

        // indexOf gives -1 when a state is absent, so the range fails if Connecting is missing or
        // not before Connected; the message shows the sequence.
        assertTrue(states.toString(), states.indexOf(VpnState.Connecting) in 0 until states.indexOf(VpnState.Connected))
        // Profile 1 holds what the backend computed for this node and device.
        val profile = VpnProfileStore.getProfile(1L)!!
        // Profile fields are stored encrypted and read back with decrypt().
        assertEquals("127.0.0.1", profile.host.decrypt())
        assertEquals(18089, profile.remotePort.decrypt())
        assertTrue(profile.userName.decrypt(), profile.userName.decrypt()
            .contains("@${node.nodeUuid.take(8)}-${XApplication.deviceUuid}-"))
        assertEquals("ser", profile.apiType.decrypt())
        // The connected bar replaces the switch; the traffic is the device's counters, halved.
        assertEquals(View.VISIBLE, main.binding.connectedBar.nodeItemRoot.visibility)
        host.idleFor(1)
        // The counters are set between two one-second steps: tx 1000 halved gives ↑ 500 B/s and rx
        // 2000 halved gives ↓ 1000 B/s.
        ShadowTrafficStats.setTotalRxBytes(2000)
        ShadowTrafficStats.setTotalTxBytes(1000)
        host.idleFor(1)
        assertEquals("↑ 500 B/s ↓ 1000 B/s",
            main.binding.connectedBar.nodeItemRoot.findViewById<TextView>(R.id.trafficInfo).text.toString())
        // The connect was reported to the backend.
        val report = connectReports().drop(reportsBefore).single()
        // connectResult 1 is what the successful connect above reports.
        assertEquals(1, report["connectResult"].asInt)
        assertEquals("127.0.0.1", report["ip"].asString)
        assertEquals(node.country, report["locName"].asString)
    }

    @Test
    fun consentIsAskedFirstRefusedItStopsGivenItConnects() {
        val host = VpnHost()
        // A non-null prepare result means consent is still needed, so the app must start this
        // intent for a result first.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        val main = host.startMain()
        val activity = shadowOf(main.requireActivity())

        main.binding.switchLayout.findViewById<View>(R.id.pressScaleGroup).performClick()
        host.idleUntil { activity.peekNextStartedActivityForResult() != null }
        val refused = activity.nextStartedActivityForResult
        assertEquals("android.net.vpn.SETUP_VPN", refused.intent.action)
        activity.receiveResult(refused.intent, Activity.RESULT_CANCELED, null)
        host.idle()
        assertEquals(VpnState.Stopped, host.vpn.state)
        // No started service means the refusal ended the connect before the tunnel came up.
        assertNull(shadowOf(host.app).peekNextStartedService())

        host.idleFor(1)
        main.binding.switchLayout.findViewById<View>(R.id.pressScaleGroup).performClick()
        host.idleUntil { activity.peekNextStartedActivityForResult() != null }
        val given = activity.nextStartedActivityForResult
        // The prepare result is still set, so the second tap asks again; this time consent is
        // given.
        activity.receiveResult(given.intent, Activity.RESULT_OK, null)
        assertTrue(host.idleUntil { host.vpn.state == VpnState.Connected })
    }

    @Test
    fun staleSessionIsRefusedByTheBackendAndTheSwitchGoesBack() {
        val host = VpnHost()
        val main = host.startMain()
        // A session id the backend does not know makes the connect-data request fail.
        AppPreferences.getInstance().sessionId = "no-such-session"
        val published = mutableListOf<Any?>()
        // The observer records each status TokenObservable publishes during the tap.
        val watcher = java.util.Observer { _, status -> published.add(status) }
        TokenObservable.getInstances().addObserver(watcher)
        val states = host.recordStates()

        main.binding.switchLayout.findViewById<View>(R.id.pressScaleGroup).performClick()
        assertTrue(host.idleUntil { states.lastOrNull() == VpnState.Stopped })
        // Removing the watcher stops it from collecting after this test.
        TokenObservable.getInstances().deleteObserver(watcher)

        // The Connecting shown at once is taken back; 403 published the expired login, and no
        // connect data was stored nor the service started.
        assertEquals(listOf(VpnState.Connecting, VpnState.Stopped), states.takeLast(2))
        assertTrue(published.contains(TokenObservable.TokenStatus.TOKEN_EXPIRE))
        // isValid false means profile 1 holds no usable connect data.
        assertTrue(!VpnProfileStore.getProfile(1L)!!.isValid)
        assertNull(shadowOf(host.app).peekNextStartedService())
        assertEquals(View.VISIBLE, main.binding.switchLayout.visibility)
        // The power text returns together with the switch.
        assertEquals(View.VISIBLE, main.binding.switchLayout.findViewById<View>(R.id.switchPowerText).visibility)
    }

    @Test
    fun aConnectionTheNodeDropsIsReportedAsLost() {
        val host = VpnHost()
        val main = host.startMain()
        host.tapSwitch(main, VpnState.Connected)

        // The node (the backend stand-in here) goes away, and with it the tunnel's connection.
        Backend.stop()
        try {
            assertTrue(host.idleUntil { host.vpn.state == VpnState.Stopped })
            // single() fails unless exactly one result dialog is showing.
            val dialog = main.requireActivity().supportFragmentManager.fragments
                .filterIsInstance<SubscriptionResultDialog>().single()
            assertEquals(host.app.getString(R.string.connection_error_weak_network), dialog.binding.dialogDesc.text.toString())
            assertTrue(ShadowLog.getLogsForTag("Analytics").any {
                it.msg.startsWith("vpn_disconnect {") && it.msg.contains("disconnect_reason=unknown")
            })
        } finally {
            // Restarting in finally keeps the backend up for later tests even when an assertion
            // fails.
            Backend.start()
        }
    }
}
