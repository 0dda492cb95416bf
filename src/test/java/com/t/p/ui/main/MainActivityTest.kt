/*
 * Exercises MainActivity's navigation drawer, logout from the account page, the limited-country
 * check and the reconnect dialog raised by a disconnect notification. Each test builds the
 * activity through main(), which sets the isFirst preference to false and sends an explicit
 * intent. Drawer entries are triggered through the menu, and destinations are read from the nav
 * controller and launched activities from the activity's shadow. Any remote config a test serves
 * is removed and reloaded afterwards.
 */
package com.t.p.ui.main

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.navigation.NavController
import app.api.VpnApi
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.ui.AboutActivity
import com.t.p.ui.FreeTrailActivity
import com.t.p.ui.login.LoginActivity
import com.vast.vpn.pro.R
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
import popup.dialog.VpnDisconnectedDialog
import testsupport.Accounts
import testsupport.Backend
import testsupport.RemoteConfigFile
import vpn.VpnHost
import vpn.VpnState
import vpn.navHost
import vpn.reportDefaultNetwork

/** The main screen's drawer and the rules MainActivity answers for its pages. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    @After
    fun dropRemoteConfig() {
        RemoteConfigFile.remove()
        XApplication.instance.appComponent.load()
    }

    /** Serves [json] as the remote values and fetches them as the app does. */
    private fun serveRemoteConfig(json: String) {
        // Idling after load lets work that the fetch posted to the main looper run before the
        // caller asserts.
        RemoteConfigFile.serve(json)
        XApplication.instance.appComponent.load()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Defaults to an empty intent so callers can add extras; the class name is set here, so every
     * intent is explicit for MainActivity in the app package.
     */
    private fun main(intent: Intent = Intent()): MainActivity {
        AppPreferences.getInstance().isFirst = false
        intent.setClassName("com.vast.vpn.pro", MainActivity::class.java.name)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private val MainActivity.nav: NavController
        get() = navHost().navController

    private fun MainActivity.drawerItem(id: Int) {
        // performIdentifierAction returns whether the item was performed, so an id the drawer does
        // not handle fails here rather than at a later assertion.
        assertTrue(binding.navView.menu.performIdentifierAction(id, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun drawerOpensAccountAboutAndSubscribe() {
        val main = main()
        assertEquals(R.id.nav_main, main.nav.currentDestination?.id)
        main.drawerItem(R.id.nav_account)
        assertEquals(R.id.nav_account, main.nav.currentDestination?.id)
        main.drawerItem(R.id.activity_about)
        // The about and subscribe entries start activities instead of changing the nav
        // destination; nextStartedActivity consumes each launch, so the next check reads the
        // following one.
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        main.drawerItem(R.id.activity_subscribe)
        val subscribe = shadowOf(main).nextStartedActivity
        assertEquals(FreeTrailActivity::class.java.name, subscribe.component?.className)
        assertEquals("menu_sub", subscribe.getStringExtra("source"))
    }

    @Test
    fun logoutFromTheAccountPageGoesBackToLogin() {
        var loggedIn = false
        // Logs in through the API first, so the account page has a session to log out of; waitFor
        // fails the test with timed out if the success callback never sets the flag.
        VpnApi.getInstance().login("account-token", 1, { loggedIn = true }, {}, {}, {})
        assertTrue("timed out", Accounts.waitFor { loggedIn })
        val main = main()
        main.drawerItem(R.id.nav_account)
        val account = main.navHost().childFragmentManager.primaryNavigationFragment as AccountFragment
        account.binding.btnLogout.performClick()
        // Waits until some activity start is queued, peeking so that the launch is still there for
        // the check below.
        assertTrue("timed out", Accounts.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertEquals(R.id.nav_main, main.nav.currentDestination?.id)
    }

    @Test
    fun limitedCountryIsChinaWhileRemoteConfigLimitsIt() {
        val main = main()
        val telephony = shadowOf(main.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimCountryIso("cn")
        // A China SIM alone does not limit the app; the remote list must also name the running
        // version, and the 1.0.0 case at the end does not.
        assertFalse(main.isLimitedCountry())
        serveRemoteConfig("""{"EnableLimitCountryChinaUseByVersion": {"debug": [], "production": ["1.1.0"]}}""")
        assertTrue(main.isLimitedCountry())
        telephony.setSimCountryIso("us")
        assertFalse(main.isLimitedCountry())
        // The limit holds only for the versions the list names.
        telephony.setSimCountryIso("cn")
        serveRemoteConfig("""{"EnableLimitCountryChinaUseByVersion": {"debug": [], "production": ["1.0.0"]}}""")
        assertFalse(main.isLimitedCountry())
    }

    @Test
    fun disconnectedNotificationReconnects() {
        val host = VpnHost()
        // The extra makes MainActivity show VpnDisconnectedDialog, found below by its tag.
        val main = main(Intent().putExtra("vast_notification_interrupt", true))
        // The system reports the default network, as a device does on registration.
        reportDefaultNetwork(main)
        // Waits for the pro node list to fill, so nodes are loaded before reconnect is tapped.
        assertTrue(host.idleUntil { AppPreferences.getInstance().vpnNodeItemsPro.isNotEmpty() })
        val dialog = main.supportFragmentManager.findFragmentByTag("VpnDisconnectedDialog") as VpnDisconnectedDialog
        dialog.binding.reconnectButton.performClick()
        assertTrue(host.idleUntil { host.vpn.state == VpnState.Connected })
        assertFalse(dialog.isAdded)
    }
}
