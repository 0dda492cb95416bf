/*
 * Covers the lottery bonus page, reached after connecting or through a shortcut, and the
 * RedeemRewardDialog it raises. Before each test the remote config is served and loaded, and the
 * active network is given internet capability; after each test the config is removed and reloaded.
 * The page is driven through its JavaScript bridge named vastvpn, called on a worker thread as a
 * page script would. Each bridge call either ends back on the main screen with a popBack value
 * saved in its back-stack entry or shows the dialog over the activity.
 */
package com.t.p.ui.main

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.navigation.NavController
import app.views.NavUtils
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.vast.vpn.pro.R
import gamefeed.ShortcutRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import popup.dialog.RedeemRewardDialog
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost

/** The lottery bonus page after a connection, and its redeem-reward dialog. */
@RunWith(RobolectricTestRunner::class)
class LotteryBonusTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()

        /** Remote config that opens the lottery page after connecting. */
        private const val CONFIG = """{
            "EnableLaunchH5WhenVpnConnectedByReferrer":
                {"debug": {"defaultLink": ""}, "production": {"autoLaunch": true, "defaultLink": ""}},
            "EnableLotteryWhenVPNConnectedByVersion": {"debug": [], "production": ["1.1.0"]},
            "EnableLaunchH5WhenVpnConnected": {
                "debug": {"name": "", "imgUrl": "", "link": "", "pkg": ""},
                "production": {"name": "Lottery", "imgUrl": "", "link": "com.t.p.ui.main.LotteryBonusFragment", "pkg": ""}},
            "LotteryUrl": {"debug": "https://lottery.example/debug", "production": "https://lottery.example/game"}
        }"""
    }

    @Before
    fun setUp() {
        RemoteConfigFile.serve(CONFIG)
        // load() fetches the document just served, so the app reads CONFIG rather than whatever an
        // earlier test left.
        XApplication.instance.appComponent.load()
        // The device is on a network that reaches the internet.
        val manager = XApplication.instance.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Adds INTERNET to the capabilities reported for the active network, so code that asks
        // whether the active network reaches the internet sees that it does.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        AppPreferences.getInstance().isFirst = false
    }

    @After
    fun dropRemoteConfig() {
        RemoteConfigFile.remove()
        // Reloading after removal drops the served values from the app, so they do not carry into
        // later tests.
        XApplication.instance.appComponent.load()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val MainActivity.nav: NavController
        get() = navHost().navController

    private val MainActivity.page: LotteryBonusFragment
        get() = navHost().childFragmentManager.primaryNavigationFragment as LotteryBonusFragment

    /** The page's JavaScript bridge, called as the page's script calls it: off the main thread. */
    private fun MainActivity.script(call: LotteryBonusFragment.JsBridge.() -> Unit) {
        // The bridge is looked up by the name under which the fragment registered it on its
        // WebView; the cast throws if nothing is registered under that name.
        val bridge = shadowOf(page.binding.webView).getJavascriptInterface("vastvpn") as LotteryBonusFragment.JsBridge
        // join() waits for the worker thread, and idle() then runs whatever the bridge posted to
        // the main looper, so assertions after script see the result.
        Thread { bridge.call() }.apply { start(); join() }
        idle()
    }

    @Test
    fun aConnectionOpensTheLotteryWhoseRewardOffersAnAd() {
        val host = VpnHost()
        val fragment = host.startMain()
        val main = fragment.requireActivity() as MainActivity
        host.tapSwitch(fragment, VpnState.Connected)
        assertTrue(host.idleUntil { main.nav.currentDestination?.id == R.id.nav_lottery_bonus })
        val webView = main.page.binding.webView
        assertEquals("https://lottery.example/game?lang=en&source=connected", shadowOf(webView).lastLoadedUrl)
        // The shadow WebView does not fire page callbacks itself, so onPageFinished is called by
        // hand; the client answers by loading a javascript: URL that carries the device UUID.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://lottery.example/game")
        assertEquals("javascript:sendDeviceIdFromClient('${XApplication.deviceUuid}')", shadowOf(webView).lastLoadedUrl)

        // A reward of 30 becomes 30% in the dialog description, with the title above it on its own
        // line.
        main.script { onUserRewarded("30") }
        val dialog = main.supportFragmentManager.findFragmentByTag("RedeemRewardDialog") as RedeemRewardDialog
        assertEquals(
            main.getString(R.string.dialog_reward_title) + "\n" + main.getString(R.string.dialog_reward_desc, "30%"),
            dialog.binding.dialogDesc.text.toString()
        )
        assertEquals(View.VISIBLE, dialog.binding.iconRewardAd.visibility)
        dialog.binding.watchAdButton.performClick()
        idle()
        // Tapping the watch-ad button removes the dialog once the main looper has idled.
        assertFalse(dialog.isAdded)

        main.script { onCloseWebView() }
        assertEquals(R.id.nav_main, main.nav.currentDestination?.id)
        // A close from a connected visit saves popBack as connected on the main entry, whereas the
        // limited-game case below saves an empty value.
        assertEquals("connected", main.nav.currentBackStackEntry!!.savedStateHandle.get<String>("popBack"))
    }

    @Test
    fun aLimitedGameClosesThePageWithoutItsSource() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The directions carry menu as the source, which reappears as the source query parameter
        // of the loaded URL.
        val directions = ShortcutRouter.toLotteryBonus("menu")
        NavUtils.navigate(main.nav, directions.actionId, directions.arguments)
        idle()
        assertEquals("https://lottery.example/game?lang=en&source=menu", shadowOf(main.page.binding.webView).lastLoadedUrl)
        main.script { onClickGameLimited() }
        assertEquals(R.id.nav_main, main.nav.currentDestination?.id)
        assertEquals("", main.nav.currentBackStackEntry!!.savedStateHandle.get<String>("popBack"))
    }

    @Test
    fun theExperienceRewardIsTakenWithoutAnAd() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var selected = ""
        var dismissed = false
        // The callbacks record what the dialog reports, so the two paths can be told apart: a
        // selection without a dismiss, or a dismiss alone.
        val dialog = RedeemRewardDialog().apply {
            setOnRewardSelectedCallback { selected = it }
            setOnDismissCallback { dismissed = true }
        }
        // The second argument of show comes back through the selection callback, and the third
        // fills both the description and the redeem title.
        dialog.show(main.supportFragmentManager, "to_experience", "30%")
        idle()
        assertEquals(View.GONE, dialog.binding.iconRewardAd.visibility)
        assertEquals(main.getString(R.string.dialog_redeem_button), dialog.binding.dialogButton.text.toString())
        assertTrue(dialog.binding.dialogDesc.text.startsWith(main.getString(R.string.dialog_redeem_title, "30%")))
        dialog.binding.watchAdButton.performClick()
        idle()
        assertEquals("to_experience", selected)
        assertFalse(dismissed)
        assertFalse(dialog.isAdded)

        val skipped = RedeemRewardDialog().apply { setOnDismissCallback { dismissed = true } }
        skipped.show(main.supportFragmentManager, "see_ad", "10%")
        idle()
        // Skipping goes through the dismiss callback; no selection callback is set on this dialog.
        skipped.binding.skipButton.performClick()
        idle()
        assertTrue(dismissed)
        assertFalse(skipped.isAdded)
    }
}
