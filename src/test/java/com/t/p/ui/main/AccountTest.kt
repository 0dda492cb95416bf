/*
 * Checks the account page reached through the drawer, against the backend. A user is logged in and
 * a monthly plan verified; the plan is then renewed at the backend. The page must show the expiry
 * the backend now reports, along with the user, the device count and the plan, and then log out to
 * the login page. The same method runs as both @Before and @After, so each test starts and ends
 * logged out. A logged-out user instead sees the login entry and a premium item that opens
 * FreeTrailActivity.
 */
package com.t.p.ui.main

import android.os.Looper
import android.view.View
import app.api.VpnApi
import app.views.TimeFormatter
import app.views.ViewUtils
import com.t.p.helper.AppPreferences
import com.t.p.ui.FreeTrailActivity
import com.t.p.ui.login.LoginActivity
import com.vast.vpn.pro.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Accounts
import testsupport.Backend
import vpn.navHost
import java.util.UUID

/** The account page shows the logged-in user and their plan, refreshes it, and logs out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Before
    @After
    fun loggedOut() {
        Accounts.loggedOut()
    }

    /** Logs in a user whose monthly plan the backend has verified; gives the plan's purchase token. */
    private fun subscribedUser(name: String): String {
        // A random UUID gives each call its own purchase token, order id and account.
        val token = UUID.randomUUID().toString()
        val orderId = "GPA.$token"
        Backend.paid(token, orderId, "vpn_1m", days = 30)
        assertTrue(Accounts.logIn("google-$token", name))
        var verified = false
        // Verifying stores the plan for the logged-in user as a purchase would, and the test waits
        // for the success callback.
        VpnApi.getInstance().verifySubscribe(orderId, "vpn_1m", token, { verified = true }, {}, {}, {})
        assertTrue(Accounts.waitFor { verified })
        return token
    }

    private fun openAccountPage(main: MainActivity): AccountFragment {
        main.binding.navView.menu.performIdentifierAction(R.id.nav_account, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main.navHost().childFragmentManager.primaryNavigationFragment as AccountFragment
    }

    @Test
    fun accountShowsTheUserAndRefreshedPlanAndLogsOutToLogin() {
        val token = subscribedUser("Alan Turing")
        // The plan is renewed for 60 days while the app is away; the page asks the backend again.
        val renewed = JSONObject(Backend.post("test/purchases", """{"purchaseToken":"$token","days":60}"""))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val account = openAccountPage(main)
        val renewedExpiry = TimeFormatter.format(main, renewed.getLong("expiryTimeMillis"))
        // Waiting for the renewed date means the page must ask the backend rather than only show
        // the plan verified earlier.
        assertTrue(Accounts.waitFor { account.binding.expireDayTv.text.toString() == renewedExpiry })

        with(account.binding) {
            assertEquals("Alan Turing", accountName.text.toString())
            assertEquals(View.VISIBLE, devicesLayout.visibility)
            // One device of five is in use: this one.
            assertEquals("1/5", deviceIdTV.text.toString())
            // Only the start is checked; the text inside the bracket is not.
            assertTrue(myPlanText.text.startsWith("1 Month ("))
            btnLogout.performClick()
        }
        // Logout goes through the backend, so the test waits until the login page has been
        // started.
        assertTrue(Accounts.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // Logout also returns navigation to the main destination.
        assertEquals(R.id.nav_main, main.navHost().navController.currentDestination?.id)
        assertFalse(ViewUtils.isLoggedIn())
        // sessionId is cleared along with the login.
        assertNull(AppPreferences.getInstance().sessionId)
    }

    @Test
    fun loggedOutUserIsOfferedLoginAndSubscription() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val account = openAccountPage(main)
        with(account.binding) {
            assertEquals(View.VISIBLE, accountLogin.visibility)
            assertEquals(View.GONE, accountName.visibility)
            assertEquals(View.GONE, btnLogout.visibility)
            assertEquals(View.GONE, myPlanText.visibility)
            assertEquals(View.VISIBLE, premiumPlanValue.visibility)
            premiumPlanValue.performClick()
        }
        assertEquals(FreeTrailActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
