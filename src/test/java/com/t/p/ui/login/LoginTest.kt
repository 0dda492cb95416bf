package com.t.p.ui.login

import android.app.Activity
import android.os.Looper
import android.view.View
import app.views.ViewUtils
import com.facebook.internal.FacebookInitProvider
import com.t.p.helper.AppPreferences
import com.t.p.ui.main.AccountFragment
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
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
import signin.FacebookLoginStandIn
import signin.GoogleSignInStandIn
import testsupport.Accounts
import testsupport.Backend
import vpn.navHost

/** Logging in with Google or Facebook, then with the backend. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @Before
    fun loggedOut() {
        Accounts.loggedOut()
        // Android starts the Facebook SDK's provider, which the manifest declares, with the app.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.vast.vpn.pro.FacebookInitProvider")
    }

    @After
    fun logOut() = Accounts.loggedOut()

    @Test
    fun googleLoginFromTheAccountPageShowsTheUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The drawer item navigates to AccountFragment, and idling lets the navigation finish.
        main.binding.navView.menu.performIdentifierAction(R.id.nav_account, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // This fragment, created before the login, is the one asserted later, so it must update
        // itself once the login completes.
        val account = main.navHost().childFragmentManager.primaryNavigationFragment as AccountFragment
        account.binding.accountLogin.performClick()
        val loginIntent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.binding.btnSignUpGoogle.performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        // The name claim is what the account page shows afterwards.
        val token = Accounts.token("sub" to "google-1001", "name" to "Ada Lovelace", "email" to "ada@example.com")
        // receiveResult hands the result to the login page as if the sign-in screen had returned
        // it.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInStandIn.signIn(signIn.intent, token))

        // The backend login runs asynchronously, so the test waits for the page to finish.
        assertTrue(Accounts.waitFor { login.isFinishing })
        assertEquals("Ada Lovelace", account.binding.accountName.text.toString())
        assertEquals(View.VISIBLE, account.binding.btnLogout.visibility)
        assertEquals(View.GONE, account.binding.accountLogin.visibility)
        assertTrue(ViewUtils.isLoggedIn())
    }

    @Test
    fun facebookLoginLogsInWithTheBackend() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding.btnSignUpFacebook.performClick()
        val facebook = shadowOf(login).nextStartedActivityForResult
        val token = Accounts.token("sub" to "facebook-2002", "name" to "Grace Hopper")
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, FacebookLoginStandIn.logIn(facebook.intent, token))

        assertTrue(Accounts.waitFor { login.isFinishing })
        val user = AppPreferences.getInstance().loginStatus.userProfile!!.baseInfo!!
        assertEquals("Grace Hopper", user.userName)
        // The userId stored on its own must match the one in the stored profile.
        assertEquals(user.userId, AppPreferences.getInstance().userId)
        assertTrue(ViewUtils.isLoggedIn())
    }

    @Test
    fun signInStartsOnlyWithoutASessionAndACancelledOneKeepsTheUserLoggedOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.binding.btnSignUpGoogle.performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        // After a cancelled sign-in, the page stays open and the user stays logged out.
        assertFalse(login.isFinishing)
        assertFalse(ViewUtils.isLoggedIn())

        // Logging in directly with the backend creates a session without the sign-in screens.
        assertTrue(Accounts.logIn("google-4004", "Already In"))
        login.binding.btnSignUpGoogle.performClick()
        login.binding.btnSignUpFacebook.performClick()
        // Null means neither click started a sign-in while a session existed.
        assertNull(shadowOf(login).nextStartedActivityForResult)
    }
}
