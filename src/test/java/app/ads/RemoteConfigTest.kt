/*
 * Robolectric tests that remote config values reach ProtocolSettings and RemoteConfigHelper.
 * START_CONFIG is served before the class and again after each test, so every test starts from it.
 * fetch serves other JSON, reloads through appComponent.load() and idles the main looper so the
 * results are applied. The file is removed after the class.
 */
package app.ads

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.t.p.XApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.ProtocolSettings
import testsupport.RemoteConfigFile

/** The remote-config values the app fetches at its start reach ProtocolSettings. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    companion object {
        /**
         * Only the production branches count here: the start test expects "ovpn" and the two
         * hosts, not the debug "ipsec" and empty list. The block list array is joined with
         * newlines into "a.example\nb.example".
         */
        private const val START_CONFIG = """{
            "VpnConnectTimeout": "45",
            "AllowSelfProxyStatus": "false",
            "ProxyBlocklist": {"debug": [], "production": ["a.example", "b.example"]},
            "CountryVpnConfig": {
                "debug": {"default": "ipsec", "ovpn": [], "ipsec": []},
                "production": {"default": "ovpn", "ovpn": [], "ipsec": []}
            }
        }"""

        @BeforeClass
        @JvmStatic
        fun pointAtConfigFile() = RemoteConfigFile.serve(START_CONFIG)

        @AfterClass
        @JvmStatic
        fun dropConfigFile() = RemoteConfigFile.remove()
    }

    @After
    fun restoreConfig() = RemoteConfigFile.serve(START_CONFIG)

    /** Serves [json] as the remote values and fetches them as the app does at its start. */
    private fun fetch(json: String) {
        RemoteConfigFile.serve(json)
        XApplication.instance.appComponent.load()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startPushesFetchedValuesIntoProtocolSettings() {
        // No fetch here: the values come from the load at app start, and idle() only lets it
        // finish.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(45, ProtocolSettings.getConnectTimeout())
        assertFalse(ProtocolSettings.getAllowSelfProxyStatus())
        assertEquals("a.example\nb.example", ProtocolSettings.getProxyBlockList())
        assertEquals("ovpn", ProtocolSettings.getVpnProtocol())
    }

    @Test
    fun unreadableValuesFallBackToTheCodesDefaults() {
        // Each value is unreadable in its own way: "30.5" is no Int, the block list is broken JSON
        // and production is not an object. Each setting resets to its default (30, "", "ipsec")
        // rather than keeping the 45, the hosts or "ovpn" from START_CONFIG.
        fetch("""{"VpnConnectTimeout": "30.5", "ProxyBlocklist": "[a.example", "CountryVpnConfig": {"production": 1}}""")
        assertEquals(30, ProtocolSettings.getConnectTimeout())
        assertEquals("", ProtocolSettings.getProxyBlockList())
        assertEquals("ipsec", ProtocolSettings.getVpnProtocol())
    }

    @Test
    fun withoutServerValuesTheGettersGiveTheirDefaults() {
        fetch("{}")
        val helper = RemoteConfigHelper.getInstance()
        val rwd = helper.getRwdAddTimeContract()
        // With no server values the contract gives 4 days, 30 session minutes, 30 extend minutes
        // and 5 reminder minutes, which ProtocolSettings then reports through getDaysLimit,
        // sessionTimeMin, extendTimeMin and remindTimeMin.
        assertEquals(listOf(4, 30, 30, 5), listOf(rwd.dayX, rwd.availableConnectMin, rwd.extendConnectMin, rwd.leftMinNotify))
        assertEquals("h5", helper.getMainRightTopContract().provider)
        assertEquals(5.0f, helper.getMainNativeAdTimeout())
        assertNull(helper.getGameFeedData())
        assertNull(helper.getFloatingButtonInfo())
        assertFalse(helper.isRwdAddTimeEnabled())
        assertFalse(FirebaseRemoteConfig.getInstance().getBoolean("EnableForceDisconnectIfAppBackground"))
    }

    @Test
    fun versionGatedFeaturesAreOnForTheVersionsTheirListNames() {
        // Only the production lists decide: the version under test appears in the first list but
        // not in the second, and the "1.1.0" in the debug list does not turn auto node on.
        fetch("""{"EnableRwdAddTimeByVersion": {"debug": [], "production": ["1.0.0", "1.1.0"]},
            "EnableAutoNodeByVersion": {"debug": ["1.1.0"], "production": ["1.2.0"]}}""")
        assertTrue(RemoteConfigHelper.getInstance().isRwdAddTimeEnabled())
        assertFalse(RemoteConfigHelper.getInstance().isAutoNodeByVersionEnabled())
    }
}
