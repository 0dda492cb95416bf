/*
 * Covers the server list opened from the main screen's node bar: the order of its rows and tiers,
 * the native ad card on a second visit, and what picking a free or a pro node does. Each test
 * starts the main screen with VpnHost into the lateinit fields and opens the list with openList.
 * Rows are found by laying the RecyclerView out at a fixed size and matching country text on rows
 * of view type 1.
 */
package com.t.p.ui.main.vpnProfileManage

import android.view.View
import app.node.NodeHelper
import app.ui.binding.NativeAdCardBinding
import app.ui.binding.ServerProfileBinding
import com.app.lib.database.VpnProfileStore
import com.t.p.ui.FreeTrailActivity
import com.t.p.ui.main.MainActivity
import com.t.p.ui.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Backend
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost

/** The node bar opens the list of the backend's nodes; picking one connects to it or asks for a subscription. */
@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    /**
     * Assigned at the start of each test, since openList reads both.
     */
    private lateinit var host: VpnHost
    private lateinit var main: MainFragment

    private fun openList(): ProfileListFragment {
        main.binding.profileLayout.performClick()
        host.idle()
        return (main.requireActivity() as MainActivity).navHost().childFragmentManager
            .primaryNavigationFragment as ProfileListFragment
    }

    /** The list's rows as laid out: the node rows by country, and the view type of each position. */
    private fun rows(list: ProfileListFragment): List<View> {
        val recycler = list.binding.profileList
        // With an exact 1080 by 4000 layout every position must be bound, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out and
        // the !! then throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * first throws if no node row shows that country.
     */
    private fun row(list: ProfileListFragment, country: String) =
        rows(list).first { list.binding.profileList.getChildViewHolder(it).itemViewType == 1 &&
                ServerProfileBinding.bind(it).nodeCountry.text == country }

    @Test
    fun nodeBarOpensTheBackendNodesWithTiersRoundTripTimesAndAdCard() {
        host = VpnHost()
        main = host.startMain()
        var list = openList()
        val recycler = list.binding.profileList
        val views = rows(list)
        val nodes = views.filter { recycler.getChildViewHolder(it).itemViewType == 1 }.map { ServerProfileBinding.bind(it) }
        // The selected free node first, then the other free one, then the pro tier.
        assertEquals(listOf("America", "Netherlands"), nodes.take(2).map { it.nodeCountry.text.toString() })
        assertEquals(setOf("Japan", "Canada"), nodes.drop(2).map { it.nodeCountry.text.toString() }.toSet())
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), nodes.map { it.nodeVipIcon.visibility })
        nodes.forEach { assertTrue(it.nodeRoundTripTime.text.toString(), Regex("\\d+ ms").matches(it.nodeRoundTripTime.text)) }
        // Position 1 has view type 0, so it is not a node row.
        assertEquals(0, recycler.getChildViewHolder(views[1]).itemViewType)

        // Leaving the list preloads its native ad; the next visit shows it at index 4.
        main.navController()!!.navigateUp()
        host.idle()
        list = openList()
        // View type 2 marks the ad row, which shows at position 4 once the ad has been preloaded
        // by the earlier visit.
        val ad = rows(list)[4]
        assertEquals(2, list.binding.profileList.getChildViewHolder(ad).itemViewType)
        assertEquals(View.VISIBLE, NativeAdCardBinding.bind(ad).adCard.visibility)
    }

    @Test
    fun pickingAFreeNodeConnectsToIt() {
        host = VpnHost()
        main = host.startMain()
        val list = openList()

        row(list, "Netherlands").performClick()
        assertTrue(host.idleUntil { host.vpn.state == VpnState.Connected })

        val node = NodeHelper.getInstance().getCurrentNode()!!
        assertEquals("Netherlands", node.country)
        val profile = VpnProfileStore.getProfile(1L)!!
        assertEquals("Netherlands", profile.title.decrypt())
        // The stored user name embeds the first eight characters of the node UUID between an at
        // sign and a hyphen.
        assertTrue(profile.userName.decrypt().contains("@${node.nodeUuid.take(8)}-"))
        // Back on the main screen, which shows the connection.
        assertTrue((main.requireActivity() as MainActivity).navHost().childFragmentManager.primaryNavigationFragment === main)
        assertEquals(View.VISIBLE, main.binding.connectedBar.nodeItemRoot.visibility)
    }

    @Test
    fun pickingAProNodeWithoutSubscriptionLeadsToTheSubscribePage() {
        host = VpnHost()
        main = host.startMain()
        val list = openList()
        val selected = NodeHelper.getInstance().getCurrentNode()!!.nodeUuid

        row(list, "Japan").performClick()
        host.idle()

        // The subscribe page is read from the application's shadow rather than the activity's, so
        // its start is recorded there.
        assertEquals(FreeTrailActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        assertFalse(host.vpn.state.isActive)
        // A refused pro pick keeps the previously selected node and leaves profile 1 invalid.
        assertEquals(selected, NodeHelper.getInstance().getCurrentNode()!!.nodeUuid)
        assertFalse(VpnProfileStore.getProfile(1L)!!.isValid)
    }
}
