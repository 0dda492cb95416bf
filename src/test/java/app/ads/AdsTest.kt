/*
 * Robolectric tests of the ad flows: SDK start, the connect interstitial, the rewarded ad,
 * preloading and showing native cards, DelayedVisibility, the OkSpin icon and the main screen's
 * choice between cards. A backend is started once for the class. Tests run the main looper by hand
 * with idle() and read analytics events from ShadowLog under tag "Analytics". After each test the
 * remote config file is removed and the config is reloaded, so the next test starts from the
 * code's defaults.
 */
package app.ads

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.binding.NativeAdCardBinding
import com.adjust.sdk.Adjust
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.t.p.XApplication
import com.t.p.models.network.response.SubscriptionData
import com.t.p.models.network.response.UserSubscribeAllInfo
import com.t.p.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The ads the app shows, on the SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    private val app = XApplication.instance
    private val helper = AppLovinAdHelper.getInstance(app)

    /**
     * Runs the tasks on the main looper that are due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each message begins with the event name and " {", which is why the checks match by prefix.
     */
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @After
    fun noRemoteValues() {
        RemoteConfigFile.remove()
        // Reloading after removal puts the defaults back for the next test.
        app.appComponent.load()
    }

    /**
     * A bare Activity only gives a themed context to inflate ad cards with.
     */
    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun startInitialisesTheAdSdks() {
        idle()
        assertEquals("max", AppLovinSdk.getInstance(app).mediationProvider)
        // The success event is matched by its name as logged and must carry the init duration.
        assertTrue(analytics().any { it.startsWith("admob_sdk_int_success {") && it.contains("admob_sdk_init_duration=") })
    }

    @Test
    fun interstitialShownAtConnectClosesAndIsLoadedAgain() {
        // Remote config that has the connect flow show its interstitial.
        RemoteConfigFile.serve("""{"EnableLaunchH5WhenVpnConnectedByReferrer":
            {"debug": {"autoLaunch": false, "defaultLink": ""}, "production": {"autoLaunch": false, "defaultLink": ""}}}""")
        // Loading the served config before MainActivity starts makes the connect flow use it.
        app.appComponent.load()
        val host = VpnHost()
        val main = host.startMain()
        // MainActivity made the interstitial on itself when it was created.
        assertTrue(helper.hasIsAdUnit())

        // Counting first means only revenues tracked after the tap are checked; the first new one
        // must have placement "connecting".
        val revenues = Adjust.getTrackedAdRevenues().size
        host.tapSwitch(main, VpnState.Connected)
        assertTrue(host.idleUntil { Adjust.getTrackedAdRevenues().size > revenues })
        assertEquals("connecting", Adjust.getTrackedAdRevenues()[revenues].adRevenuePlacement)
        // The closed ad is replaced by a fresh one for the next connect.
        assertTrue(host.idleUntil { helper.hasIsAdUnit() })
    }

    @Test
    fun rewardedAdRewardsBeforeMovingOnAndSubscribersSkipIt() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertTrue(helper.hasRwAdUnit())
        val seen = mutableListOf<String>()
        // showRwAd returns true when it shows the ad; the reward callback must run before the hide
        // callback.
        assertTrue(helper.showRwAd("country_reward", onRwdRewarded = { seen += "rewarded" },
            onAdHidden = { seen += "hidden" }, reason = "connect"))
        idle()
        assertEquals(listOf("rewarded", "hidden"), seen)

        // An available subscription makes the user a subscriber, so the next showRwAd returns
        // false and calls onAdBypassListener with the placement instead of showing.
        LoginRepository.getInstance().updateSubscriptionInfo(
            UserSubscribeAllInfo(SubscriptionData(subscriptionId = "vpn_1m", available = true))
        )
        try {
            assertFalse(helper.showRwAd("country_reward", onAdBypassListener = { seen += "bypassed $it" }, reason = "connect"))
            assertEquals("bypassed country_reward", seen.last())
        } finally {
            // The stored login status is kept in memory for the process, which outlives this test.
            LoginRepository.getInstance().updateSubscriptionInfo()
        }
    }

    @Test
    fun nativeCardIsPreloadedThenShownOnce() {
        // As the usage report does: preload on leaving, show into its card on the next visit.
        helper.procNativeAd("disconnect", null, "preload")
        idle()
        // The first element of the policy pair is true while a loaded ad waits for that placement.
        assertTrue(helper.policyForNativeAd("disconnect").first)

        val card = NativeAdCardBinding.inflate(LayoutInflater.from(activity()), null, false)
        helper.procNativeAd("disconnect", card.adCard, "show")
        assertTrue(card.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
        // A shown ad is used up: the next visit loads a new one.
        assertFalse(helper.policyForNativeAd("disconnect").first)
    }

    @Test
    fun nativeCardAskedForBeforeItsAdLoadsShowsItOnArrival() {
        val first = NativeAdCardBinding.inflate(LayoutInflater.from(activity()), null, false)
        // Asked for before any ad has loaded; the card is filled only after idle() lets the load
        // finish.
        helper.procNativeAd("node_list", first.adCard, "show")
        idle()
        assertTrue(first.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
        // The shown ad is used up: a card asked for next gets the next ad when it arrives.
        val next = NativeAdCardBinding.inflate(LayoutInflater.from(activity()), null, false)
        helper.procNativeAd("node_list", next.adCard, "show")
        idle()
        assertTrue(next.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
    }

    @Test
    fun aViewShownAgainIsNotHiddenByAnEarlierDelayedHide() {
        val view = View(app)
        activity().setContentView(view)
        val visibility = DelayedVisibility()
        // Two pending hides and then a show: after 1200 ms and idle(), neither hide may have taken
        // effect.
        visibility.hideDelayed(view)
        visibility.hideDelayed(view)
        visibility.showView(view)
        Thread.sleep(1200)
        idle()
        assertEquals(View.VISIBLE, view.visibility)
        // Left alone, a delayed hide hides it.
        visibility.hideDelayed(view)
        Thread.sleep(1200)
        idle()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun okSpinIconFillsItsSlotAndReportsImpressionAndClick() {
        val slot = FrameLayout(app)
        LinearLayout(app).addView(slot)
        // The icon ids are used as given; the icon's view becomes the slot's only child and its
        // impression is reported.
        OkSpinHelper.getInstance(app).showIconWithinViewGroup("7717", slot)
        idle()
        assertEquals(1, slot.childCount)
        assertTrue(analytics().any { it.startsWith("disconnect_okspin_card_imp {") })

        slot.getChildAt(0).performClick()
        idle()
        assertTrue(analytics().any { it.startsWith("disconnect_okspin_card_click {") })

        // An icon that is not loaded yet fills a hidden slot once ready, and shows the slot too.
        val hidden = FrameLayout(app).apply { visibility = View.GONE }
        LinearLayout(app).addView(hidden)
        // The hidden slot is shown again once its icon is added.
        OkSpinHelper.getInstance(app).showIconWithinViewGroup("7570", hidden)
        idle()
        assertEquals(1, hidden.childCount)
        assertEquals(View.VISIBLE, hidden.visibility)
    }

    @Test
    fun mainScreenShowsTheNativeCardWhenOneIsLoadedElseTheOkSpinCard() {
        val host = VpnHost()
        var main = host.startMain().binding
        // With no native ad preloaded, the main screen falls back to the OkSpin card and leaves
        // the native card gone.
        assertTrue(host.idleUntil { main.okSpinContainer.okSpinRootLayout.visibility == View.VISIBLE })
        assertEquals(1, main.okSpinContainer.adRootLayout.childCount)
        assertEquals(View.GONE, main.adContainer.adCard.visibility)

        // After preloading "main", a new main screen shows the native card and hides the OkSpin
        // card.
        helper.procNativeAd("main", null, "preload")
        idle()
        main = host.startMain().binding
        assertTrue(host.idleUntil { main.adContainer.adCard.visibility == View.VISIBLE })
        assertTrue(main.adContainer.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
        assertEquals(View.GONE, main.okSpinContainer.okSpinRootLayout.visibility)
    }
}
