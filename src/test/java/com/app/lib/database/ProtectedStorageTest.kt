/*
 * Connects through VpnHost against the backend, then reads back raw what was stored: the
 * CommVpnProfile row, through Room's open helper, and the default preferences. Each stored value
 * must not contain the plain value, and Houdini must decode it back to exactly that value. The
 * plain values come from the profile's own decrypt calls and from the node the app selected.
 */
package com.app.lib.database

import android.preference.PreferenceManager
import app.node.NodeHelper
import com.app.lib.common.Houdini
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Backend
import vpn.VpnHost
import vpn.VpnState

/** What a connect stores, the VPN profile in Room and the preferences, is kept protected. */
@RunWith(RobolectricTestRunner::class)
class ProtectedStorageTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Test
    fun connectKeepsTheProfileAndTheCachedConnectDataProtected() {
        val host = VpnHost()
        val main = host.startMain()
        val node = NodeHelper.getInstance().getCurrentNode()!!
        host.tapSwitch(main, VpnState.Connected)

        // Profile id 1 is the one the connect is expected to have written; the same id selects the
        // raw row below.
        val profile = VpnProfileStore.getProfile(1L)!!
        val expected = mapOf(
            "title" to node.country, "host" to "127.0.0.1", "remotePort" to "18089", "apiType" to "ser",
            "userName" to profile.userName.decrypt(), "password" to profile.password.decrypt(),
            "credential" to profile.credential.decrypt()
        )
        CommDatabase.instance.openHelper.readableDatabase
            .query("SELECT * FROM CommVpnProfile WHERE id = ?", arrayOf<Any>(1L)).use { row ->
                assertTrue(row.moveToFirst())
                expected.forEach { (column, plain) ->
                    val stored = row.getString(row.getColumnIndexOrThrow(column))
                    // Requiring a non-empty plain value keeps the containment check meaningful,
                    // since every string contains the empty one.
                    assertTrue(column, plain.isNotEmpty() && !stored.contains(plain))
                    assertEquals(column, plain, Houdini.getInstance().decode(stored))
                }
            }

        // The node's connect data is also cached in the preferences, protected the same way.
        val cached = PreferenceManager.getDefaultSharedPreferences(host.app).getString("NODE_CACHED_MAP", null)!!
        assertFalse(cached.contains(expected.getValue("password")))
        assertTrue(Houdini.getInstance().decode(cached)!!.contains(expected.getValue("password")))
    }

    @Test
    fun nodeListAndSelectedNodeArePreferencesKeptProtected() {
        val host = VpnHost()
        host.startMain()
        val preferences = PreferenceManager.getDefaultSharedPreferences(host.app)

        // Netherlands is one of the countries the backend lists. It must not appear in the stored
        // text and must appear after decoding.
        val nodes = preferences.getString("NODE_ITEMS_PRO", null)!!
        assertFalse(nodes.contains("Netherlands"))
        assertTrue(Houdini.getInstance().decode(nodes)!!.contains("Netherlands"))
        val selected = preferences.getString("DEFAULT_NODE_UUID", null)!!
        val uuid = NodeHelper.getInstance().getCurrentNode()!!.nodeUuid
        // The selected node's uuid must be absent from the stored value and come back whole from
        // decode.
        assertFalse(selected.contains(uuid))
        assertEquals(uuid, Houdini.getInstance().decode(selected))
    }
}
