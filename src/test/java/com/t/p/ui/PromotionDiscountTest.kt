package com.t.p.ui

import android.content.Intent
import android.os.Looper
import app.views.ViewUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.t.p.helper.AppPreferences
import com.t.p.models.network.response.ProductDetailData
import com.vast.vpn.pro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playstore.PlayStoreStandIn
import popup.dialog.SubscriptionResultDialog
import testsupport.Accounts
import testsupport.Backend
import testsupport.RemoteConfigFile
import java.time.Duration

/** The promotion page counts down, shows the discounted price and buys the promoted trial. */
@RunWith(RobolectricTestRunner::class)
class PromotionDiscountTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Before
    fun promotionOffered() {
        Accounts.loggedOut()
        PlayStoreStandIn.reset()
        // The backend offers the promoted trial, and remote config its discount.
        AppPreferences.getInstance().subscribeItems = listOf(ProductDetailData("vpn_7d_free_promo", "Free Trial"))
        // SubscribeInfo is itself a JSON string, hence the escaped quotes; DiscountRate and
        // OriginalPriceRate sit inside it.
        RemoteConfigFile.serve("""{"SubscribeInfo": "{\"Subscribe\":{\"DiscountRate\":\"30\",\"OriginalPriceRate\":1.445},\"PRO\":\"\",\"DEV\":\"\"}"}""")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    @After
    fun defaultsAgain() {
        RemoteConfigFile.remove()
        // Fetching after the removal brings remote config back to its defaults.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        Accounts.loggedOut()
        PlayStoreStandIn.reset()
    }

    @Test
    fun promotionCountsDownAndBuysTheDiscountedTrialWithoutALogin() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PromotionDiscountActivity::class.java)
        val page = Robolectric.buildActivity(PromotionDiscountActivity::class.java, intent).setup().get()
        with(page.binding) {
            // The countdown starts one second under 24 hours.
            assertEquals("23:59:59", "${countDownHrText.text}:${countDownMinText.text}:${countDownSecText.text}")
            // idleFor advances the main looper's clock, so three ticks take the countdown from
            // 23:59:59 to 23:59:56.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals("23:59:56", "${countDownHrText.text}:${countDownMinText.text}:${countDownSecText.text}")
            assertEquals("30% OFF", promotionDiscountValue.text.toString())
            // For the original price below: 6.74 × 1.445 = 9.7393, shown rounded as USD 9.74.
            assertEquals("USD 6.74/month", spacialPriceValue.text.toString())
            // The struck-through original price is the store's price times 1.445.
            assertEquals("USD 9.74/month", originalPriceTitle.text.toString())
        }

        val purchase = PlayStoreStandIn.approvePurchase("vpn_7d_free_promo")
        Backend.paid(purchase.purchaseToken, purchase.orderId!!, "vpn_7d_free_promo", days = 7)
        // Setup logged the user out and nothing logs in here, so the order runs without a session.
        page.binding.orderBtn.performClick()

        fun dialog() = page.supportFragmentManager.fragments.filterIsInstance<SubscriptionResultDialog>().firstOrNull()
        assertTrue(Accounts.waitFor { dialog() != null })
        assertEquals(page.getString(R.string.subscription_success_title), dialog()!!.binding.dialogTitle.text.toString())
        assertEquals("vpn_7d_free_promo", AppPreferences.getInstance().loginStatus.userSubscribeAllInfo?.subscription?.subscriptionId)
        assertTrue(ViewUtils.isUserSubscribed())
        // Closing the success dialog finishes the promotion page.
        dialog()!!.binding.dialogButton.performClick()
        assertTrue(page.isFinishing)
    }
}
