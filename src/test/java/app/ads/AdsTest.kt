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
import vpn.VpnHost

/** J15: the ads the app shows, on the SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    private val app = XApplication.instance
    private val helper = AppLovinAdHelper.getInstance(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun startInitialisesTheAdSdks() {
        idle()
        assertEquals("max", AppLovinSdk.getInstance(app).mediationProvider)
        assertTrue(analytics().any { it.startsWith("admob_sdk_int_success {") && it.contains("admob_sdk_init_duration=") })
    }

    @Test
    fun interstitialShownAtConnectClosesAndIsLoadedAgain() {
        var loaded = false
        helper.loadIsAd("f766ef28d77e9993", activity()) { loaded = true }
        idle()
        assertTrue(loaded)
        assertTrue(helper.hasIsAdUnit())

        val revenues = Adjust.getTrackedAdRevenues().size
        val seen = mutableListOf<String>()
        assertTrue(helper.showIsAd("connecting", onAdDisplayed = { seen += "displayed $it" },
            onAdHidden = { seen += "hidden $it" }, reason = "connect"))
        idle()
        assertEquals(listOf("displayed connecting", "hidden connecting"), seen)
        assertEquals(revenues + 1, Adjust.getTrackedAdRevenues().size)
        // The closed ad is replaced by a fresh one for the next connect.
        assertTrue(helper.hasIsAdUnit())
    }

    @Test
    fun rewardedAdRewardsBeforeMovingOnAndSubscribersSkipIt() {
        helper.loadRwAd("e6cef2d34de6dc0a", activity())
        idle()
        assertTrue(helper.hasRwAdUnit())
        val seen = mutableListOf<String>()
        assertTrue(helper.showRwAd("country_reward", onRwdRewarded = { seen += "rewarded" },
            onAdHidden = { seen += "hidden" }, reason = "connect"))
        idle()
        assertEquals(listOf("rewarded", "hidden"), seen)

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
        assertTrue(helper.policyForNativeAd("disconnect").first)

        val card = NativeAdCardBinding.inflate(LayoutInflater.from(activity()), null, false)
        helper.procNativeAd("disconnect", card.adCard, "show")
        assertTrue(card.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
        // A shown ad is used up: the next visit loads a new one.
        assertFalse(helper.policyForNativeAd("disconnect").first)
    }

    @Test
    fun okSpinIconFillsItsSlotAndReportsImpressionAndClick() {
        val slot = FrameLayout(app)
        LinearLayout(app).addView(slot)
        OkSpinHelper.getInstance(app).showIconWithinViewGroup("7717", slot)
        idle()
        assertEquals(1, slot.childCount)
        assertTrue(analytics().any { it.startsWith("disconnect_okspin_card_imp {") })

        slot.getChildAt(0).performClick()
        idle()
        assertTrue(analytics().any { it.startsWith("disconnect_okspin_card_click {") })
    }

    @Test
    fun mainScreenShowsTheNativeCardWhenOneIsLoadedElseTheOkSpinCard() {
        val host = VpnHost()
        var main = host.startMain().binding
        assertTrue(host.idleUntil { main.okSpinContainer.okSpinRootLayout.visibility == View.VISIBLE })
        assertEquals(1, main.okSpinContainer.adRootLayout.childCount)
        assertEquals(View.GONE, main.adContainer.adCard.visibility)

        helper.procNativeAd("main", null, "preload")
        idle()
        main = host.startMain().binding
        assertTrue(host.idleUntil { main.adContainer.adCard.visibility == View.VISIBLE })
        assertTrue(main.adContainer.nativeAdLayout.getChildAt(0) is MaxNativeAdView)
        assertEquals(View.GONE, main.okSpinContainer.okSpinRootLayout.visibility)
    }
}
