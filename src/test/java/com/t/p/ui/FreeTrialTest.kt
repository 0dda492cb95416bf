package com.t.p.ui

import android.content.Intent
import android.os.Looper
import app.api.VpnApi
import app.views.ViewUtils
import com.t.p.helper.AppPreferences
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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

/** The free-trial page shows the store's price and buys the trial, verified by the backend. */
@RunWith(RobolectricTestRunner::class)
class FreeTrialTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Before
    fun loggedInWithTheBackendsProducts() {
        Accounts.loggedOut()
        PlayStoreStandIn.reset()
        var listed = false
        // Only the first callback sets the flag, and waitFor returns false if the list never
        // arrives, which fails setup before any login.
        VpnApi.getInstance().getNodeListPro({ listed = true }, {}, {}, {})
        assertTrue(Accounts.waitFor { listed })
        // System.nanoTime in the account id gives each test its own user, so a subscription an
        // earlier test left at the backend is not seen.
        assertTrue(Accounts.logIn("google-trial-${System.nanoTime()}", "Trial User"))
    }

    @After
    fun unsubscribed() {
        Accounts.loggedOut()
        PlayStoreStandIn.reset()
    }

    private fun openPage(): FreeTrailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FreeTrailActivity::class.java).putExtra("source", "me_sub")
        return Robolectric.buildActivity(FreeTrailActivity::class.java, intent).setup().get()
    }

    /**
     * Gives null while no result dialog is shown, so tests can both wait for the dialog and assert
     * that it is absent.
     */
    private fun resultDialog(page: FreeTrailActivity) =
        page.supportFragmentManager.fragments.filterIsInstance<SubscriptionResultDialog>().firstOrNull()

    @Test
    fun approvedTrialIsVerifiedAndShowsSuccess() {
        val page = openPage()
        assertTrue(page.binding.descriptionText.text.contains("USD 8.99"))

        val purchase = PlayStoreStandIn.approvePurchase("vpn_7d_free")
        // The purchase must be marked paid before the click, because the backend checks the token
        // when the page sends it.
        Backend.paid(purchase.purchaseToken, purchase.orderId!!, "vpn_7d_free", days = 7)
        page.binding.startTrialButton.performClick()

        assertTrue(Accounts.waitFor { resultDialog(page) != null })
        val dialog = resultDialog(page)!!
        assertEquals(page.getString(R.string.subscription_success_title), dialog.binding.dialogTitle.text.toString())
        val subscription = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo!!.subscription!!
        assertEquals("vpn_7d_free", subscription.subscriptionId)
        assertEquals(purchase.purchaseToken, subscription.purchaseToken)
        assertTrue(ViewUtils.isUserSubscribed())

        dialog.binding.dialogButton.performClick()
        assertTrue(page.isFinishing)
        // Closing the success dialog finishes the page and starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun unpaidPurchasesLeaveTheUserUnsubscribed() {
        val page = openPage()
        // The store ends the purchase flow unpaid unless a test approved it: nothing to verify.
        page.binding.startTrialButton.performClick()
        // Idling the main looper runs the store's unpaid ending to completion before the test
        // asserts that no dialog appeared.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(resultDialog(page))

        // A purchase the store approved but that was never paid: the backend does not verify it.
        PlayStoreStandIn.approvePurchase("vpn_7d_free")
        page.binding.startTrialButton.performClick()
        // The condition never holds, so this just lets one second pass for the backend round trip;
        // the result is ignored.
        Accounts.waitFor(1000) { false }
        // The dialog may be absent or may show a failure; either way it must not carry the success
        // title.
        assertNotEquals(page.getString(R.string.subscription_success_title),
            resultDialog(page)?.binding?.dialogTitle?.text?.toString())
        assertNull(AppPreferences.getInstance().loginStatus.userSubscribeAllInfo)
        assertFalse(ViewUtils.isUserSubscribed())
    }

    @Test
    fun trialOwnedAtTheStoreIsRestoredWhenThePageOpens() {
        // The purchase is owned before the page opens, so the page finds and verifies it on its
        // own, with no click.
        val owned = PlayStoreStandIn.addOwnedPurchase("vpn_7d_free")
        Backend.paid(owned.purchaseToken, owned.orderId!!, "vpn_7d_free", days = 7)
        val page = openPage()

        assertTrue(Accounts.waitFor { resultDialog(page) != null })
        assertEquals(page.getString(R.string.subscription_success_title), resultDialog(page)!!.binding.dialogTitle.text.toString())
        assertEquals(owned.purchaseToken, AppPreferences.getInstance().loginStatus.userSubscribeAllInfo?.subscription?.purchaseToken)
        assertTrue(ViewUtils.isUserSubscribed())
    }
}
