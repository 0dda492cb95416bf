/*
 * Tests RatingDialog in two places. It is shown after a VPN connection made through VpnHost, where
 * the fourth connection should bring it up, and it is opened from the drawer's rate item on
 * MainActivity. Before connecting, remote config is served a setting with autoLaunch on and empty
 * links and is reloaded into appComponent; teardown removes it and reloads. Tapping a child of the
 * rating bar picks a star count. The rate button then starts a mailto feedback intent or the store
 * page and sets isRatingDone, while "later" closes the dialog without either.
 */
package com.t.p.ui.dialog

import android.content.Intent
import android.os.Looper
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState

/** The rating dialog after a connection; 1-4 stars lead to feedback, 5 stars to the store. */
@RunWith(RobolectricTestRunner::class)
class RatingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @After
    fun dropRemoteConfig() {
        RemoteConfigFile.remove()
        // Reloading appComponent after removing the file makes the next test read the defaults,
        // not the served config.
        XApplication.instance.appComponent.load()
    }

    /** Remote config asks for no page after connecting. */
    private fun noPageAfterConnecting() {
        RemoteConfigFile.serve(
            """{"EnableLaunchH5WhenVpnConnectedByReferrer":
                {"debug": {"defaultLink": ""}, "production": {"autoLaunch": true, "defaultLink": ""}}}"""
        )
        XApplication.instance.appComponent.load()
        // isFirst false keeps the first-run welcome out of the way.
        AppPreferences.getInstance().isFirst = false
    }

    private fun main(): MainActivity {
        AppPreferences.getInstance().isFirst = false
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Connects with the main switch; the rating dialog comes 2 s later, on the main page. */
    private fun connect(): MainActivity {
        noPageAfterConnecting()
        val host = VpnHost()
        val main = host.startMain()
        host.tapSwitch(main, VpnState.Connected)
        // Two seconds cover the delay before the rating dialog appears.
        host.idleFor(2)
        // startMain gives a fragment; its activity is the MainActivity the dialog is attached to.
        return main.requireActivity() as MainActivity
    }

    /**
     * The nullable cast gives null when no fragment has that tag, so callers can assert the dialog
     * is absent.
     */
    private fun MainActivity.ratingDialog() = supportFragmentManager.findFragmentByTag("RatingDialog") as RatingDialog?

    /** The dialog as the drawer's rate item shows it, with [stars] tapped. */
    private fun MainActivity.rate(stars: Int): RatingDialog {
        // performIdentifierAction returns true only if the menu handled the rate item.
        assertTrue(binding.navView.menu.performIdentifierAction(R.id.dialog_rating, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ratingDialog()!!
        // Children are zero-based, so rate(3) taps child 2.
        dialog.binding.ratingBar.getChildAt(stars - 1).performClick()
        return dialog
    }

    @Test
    fun theFourthConnectionAsksForARating() {
        // With the counter at 3, the connection made next is the fourth.
        AppPreferences.getInstance().connCounter = 3L
        val main = connect()
        assertTrue(main.ratingDialog()!!.isAdded)
        // A positive lastRatingShow shows the display was recorded.
        assertTrue(AppPreferences.getInstance().lastRatingShow > 0)
    }

    @Test
    fun aRatedUserIsNotAskedAgain() {
        AppPreferences.getInstance().connCounter = 3L
        // With isRatingDone already set, the same fourth connection shows no dialog.
        AppPreferences.getInstance().isRatingDone = true
        val main = connect()
        assertNull(main.ratingDialog())
    }

    @Test
    fun upToFourStarsLeadToFeedbackAndFiveToTheStore() {
        val main = main()
        val low = main.rate(3)
        assertEquals(main.getString(R.string.rating_0_4), low.binding.ratingText.text.toString())
        low.binding.rateButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(low.isAdded)
        assertTrue(AppPreferences.getInstance().isRatingDone)
        // nextStartedActivity consumes the feedback intent, so the one read after the five-star
        // tap is the store's.
        val feedback = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals("mailto:", feedback.dataString)

        val high = main.rate(5)
        assertEquals(main.getString(R.string.rating_5), high.binding.ratingText.text.toString())
        high.binding.rateButton.performClick()
        assertEquals("market://details?id=com.vast.vpn.pro", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun laterClosesWithoutRating() {
        val main = main()
        val dialog = main.rate(2)
        dialog.binding.laterButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
        assertFalse(AppPreferences.getInstance().isRatingDone)
        // Null means neither the feedback mail nor the store was opened.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
