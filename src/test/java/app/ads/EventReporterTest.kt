package app.ads

import android.os.Looper
import app.views.ViewUtils
import com.adjust.sdk.Adjust
import com.t.p.XApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.Accounts

/** Events go with the common params to the analytics component and, when mapped, to Adjust. */
@RunWith(RobolectricTestRunner::class)
class EventReporterTest {

    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    private val commonKeys = listOf("network", "ad_source", "language", "region", "subs_type", "is_new", "vpn_protocol", "life_time")

    @Test
    fun startReportsToTheAnalyticsComponentWithCommonParams() {
        shadowOf(Looper.getMainLooper()).idle()
        val sdkInit = analytics().first { it.startsWith("admob_sdk_init {") }
        commonKeys.forEach { assertTrue("$it in $sdkInit", sdkInit.contains("$it=")) }
        // Adjust's install attribution is timed and kept as a user property (and as later events' ad_source).
        assertTrue(analytics().any { it.startsWith("source_get_time {") })
        assertTrue(analytics().contains("user property ad_source_user=Organic"))
        // The advertising id is looked up at start; without Play services no Google campaign is known.
        assertTrue(Accounts.waitFor { analytics().contains("user property campaign_name_cli_google=-1") })
    }

    @Test
    fun mappedEventsReachAdjustWithCallerAndCommonParams() {
        shadowOf(Looper.getMainLooper()).idle()
        val before = Adjust.getTrackedEvents().size
        EventReporter.getInstance().reportClick("vpn_connect", "network", "from_caller", "result", "ok")
        // An event whose key has no Adjust token, or an empty one, goes to analytics only.
        EventReporter.getInstance().reportImpression("gamefeed_icon_imp", "imp_area", "row1")
        EventReporter.getInstance().logEvent("sub_imp")

        val tracked = Adjust.getTrackedEvents().drop(before)
        assertEquals(listOf("xfy6go"), tracked.map { it.eventToken })
        val params = tracked.single().callbackParameters
        assertEquals("ok", params["result"])
        // A caller key named like a common param gets the common value.
        assertEquals(ViewUtils.getNetwork(XApplication.instance), params["network"])
        assertEquals("Organic", params["ad_source"])
        commonKeys.forEach { assertTrue(it, params.containsKey(it)) }
        listOf("vpn_connect {", "gamefeed_icon_imp {", "sub_imp {").forEach { name ->
            assertTrue(name, analytics().any { it.startsWith(name) })
        }
    }
}
