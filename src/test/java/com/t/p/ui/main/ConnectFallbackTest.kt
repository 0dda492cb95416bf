package com.t.p.ui.main

import android.view.View
import app.ui.binding.SpinContainerBinding
import com.app.lib.database.VpnProfileStore
import com.t.p.helper.AppPreferences
import com.vast.vpn.pro.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState
import java.net.ServerSocket

/**
 * The connect's error path: when the backend gives no connect data, the node's fallback from
 * remote config is used; a node that can't be reached ends in Timeout after the connect timeout.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectFallbackTest {

    companion object {
        /** The default IPsec node of the backend's list, with a fallback at a port nobody listens on. */
        @BeforeClass
        @JvmStatic
        fun setUp() {
            Backend.start()
            val closedPort = ServerSocket(0).use { it.localPort }
            RemoteConfigFile.serve("""{
                "VpnConnectTimeout": "2",
                "IpsecDefaultNode": [{"nodeGroupUuid": "e327ab2d-a226-5647-8bce-a3b4a1dba6c8", "vpnType": 1,
                    "nodeIp": "127.0.0.1", "nodePort": "$closedPort", "encryptMethod": "aes256",
                    "username": "fallback-user", "password": "fallback-password", "proto": "", "ca": "",
                    "cert": "", "priKey": "", "tlsCrypt": ""}]
            }""")
        }

        @AfterClass
        @JvmStatic
        fun tearDown() = RemoteConfigFile.remove()
    }

    @Test
    fun refusedByTheBackendTheFallbackNodeIsTriedUntilTheConnectTimeout() {
        val host = VpnHost()
        val main = host.startMain()
        val states = host.recordStates()
        AppPreferences.getInstance().sessionId = "no-such-session"

        host.tapSwitch(main, VpnState.Timeout)

        val profile = VpnProfileStore.getProfile(1L)!!
        assertEquals("firebase", profile.apiType.decrypt())
        assertTrue(profile.userName.decrypt().startsWith("fallback-user"))
        assertEquals(listOf(VpnState.Connecting, VpnState.Timeout), states.distinct().takeLast(2))
        val toast = SpinContainerBinding.bind(ShadowToast.getLatestToast().view!!).message.text.toString()
        assertEquals(host.app.getString(R.string.connect_error_desc) + " [0x971246]", toast)
        assertEquals(View.VISIBLE, main.binding.switchLayout.visibility)
    }
}
