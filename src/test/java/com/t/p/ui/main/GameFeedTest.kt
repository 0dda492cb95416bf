/*
 * Checks how remote config drives the main screen's game feed, its floating button and the link
 * opened by itself on connect. One JSON document, served before the class and again after every
 * test, enables all three under its production keys. The first test walks through a connection
 * with VpnHost, reading analytics from the Analytics log tag and started intents from the
 * activity's shadow. The second serves an empty document and builds MainActivity directly, showing
 * that none of it appears.
 */
package com.t.p.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import com.t.p.XApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost

/** The main screen's game feed, shortcut apps and floating button follow the remote config. */
@RunWith(RobolectricTestRunner::class)
class GameFeedTest {

    companion object {
        /**
         * Only the production branches enable anything, so the assertions below show the
         * production values are the ones read: three apps, the button on, and Organic mapped to
         * its own link besides the default one.
         */
        private const val CONFIG = """{
            "GameFeedConfig": {"debug": {"enable": false}, "production": {"enable": true, "appList": [
                {"name": "Chess", "imgUrl": "", "link": "https://chess.example/play", "pkg": ""},
                {"name": "Racer", "imgUrl": "", "link": "https://racer.example/", "pkg": "com.racer.example"},
                {"name": "Cards", "imgUrl": "", "link": "https://cards.example/", "pkg": ""}
            ]}},
            "FloatingButtonConfig": {"debug": {"enable": false}, "production": {"enable": true}},
            "EnableLaunchH5WhenVpnConnectedByReferrer": {"debug": {"defaultLink": ""}, "production": {"autoLaunch": true,
                "defaultLink": "https://news.example/", "linkByReferrer": {"Organic": "https://organic.example/"}}}
        }"""

        @BeforeClass
        @JvmStatic
        fun setUp() {
            Backend.start()
            RemoteConfigFile.serve(CONFIG)
        }

        @AfterClass
        @JvmStatic
        fun tearDown() = RemoteConfigFile.remove()
    }

    /**
     * The second test serves an empty document, so serving CONFIG again after each test gives the
     * next test the same setup whatever order JUnit runs them in.
     */
    @After
    fun restoreConfig() = RemoteConfigFile.serve(CONFIG)

    /**
     * The shadow log keeps every message logged so far under the tag, so checks match on any entry
     * rather than only the latest one.
     */
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun mainScreenShowsTheFeedAndTheFloatingButton() {
        val host = VpnHost()
        val main = host.startMain()
        val binding = main.binding
        // Idles until the floating layout has a child instead of for a fixed time, since the
        // button may be added some idle steps after the screen starts.
        assertTrue(host.idleUntil { binding.floatingLayout.childCount > 0 })

        // The floating button carries the OkSpin icon of the not-connected placement.
        assertEquals(View.VISIBLE, binding.floatingLayout.visibility)
        assertTrue(analytics().any { it.startsWith("ad_h5_icon_imp {") && it.contains("imp_time=connect_before") })
        binding.floatingLayout.getChildAt(0).performClick()
        host.idleFor(1)
        assertTrue(analytics().any { it.startsWith("ad_h5_icon_click {") && it.contains("click_time=connect_before") })

        // The feed holds the configured apps and shows once connected.
        assertEquals(3, binding.gameFeedList.adapter!!.itemCount)
        assertEquals(View.GONE, binding.gameFeedLayout.visibility)
        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(1)
        assertEquals(View.VISIBLE, binding.gameFeedLayout.visibility)
        // Connected: the shortcut for the install's referrer (Adjust's "Organic") opens by itself.
        val launched = generateSequence { shadowOf(main.requireActivity()).nextStartedActivity }.toList()
        assertTrue(launched.toString(), launched.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://organic.example/" })
        assertTrue(analytics().any { it.startsWith("launch_h5 {") && it.contains("is_default=0") })

        // A tap opens the app's link in its app and reports the 1-based place.
        binding.gameFeedList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Earlier intents were drained above, so last() is the one that the tap on position 1
        // started.
        val opened = generateSequence { shadowOf(main.requireActivity()).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://racer.example/", opened.dataString)
        assertEquals("com.racer.example", opened.`package`)
        assertTrue(analytics().any { it.startsWith("gamefeed_icon_click {") && it.contains("click_area=2") })
    }

    @Test
    fun withoutRemoteValuesThereIsNoFeedNorFloatingButton() {
        RemoteConfigFile.serve("{}")
        // load() fetches the empty document so it replaces CONFIG in the app before the activity
        // is built.
        XApplication.instance.appComponent.load()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val main = activity.navHost().childFragmentManager.primaryNavigationFragment as MainFragment
        assertNull(main.binding.gameFeedList.adapter)
        assertEquals(0, main.binding.floatingLayout.childCount)
    }
}
