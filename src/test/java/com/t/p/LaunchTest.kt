/*
 * Starts SplashActivity from a launcher intent under Robolectric and follows where it goes. On a
 * first run it finishes in onCreate and starts WelcomeActivity. On a later run, with isFirst
 * cleared, it goes through the app-open ad and then opens MainActivity for a result. The backend
 * is started once for the class.
 */
package com.t.p

import android.content.Intent
import android.os.Looper
import com.t.p.helper.AppPreferences
import com.t.p.ui.login.SplashActivity
import com.t.p.ui.login.WelcomeActivity
import com.t.p.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Backend
import java.time.Duration

/** The launcher intent starts the app as Android does. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.vast.vpn.pro", SplashActivity::class.java.name)

    @Test
    fun firstRunGoesFromSplashToWelcome() {
        assertTrue(XApplication.instance === RuntimeEnvironment.getApplication())
        // Android resumes no activity that finishes in onCreate, so the splash is only created.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).create().get()
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
    }

    @Test
    fun laterRunShowsTheAppOpenAdThenMain() {
        // Clearing isFirst in the preferences is what sends the splash down the ad path instead of
        // to Welcome.
        AppPreferences.getInstance().isFirst = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The stand-in ad loads, shows and closes itself; XApplication then opens Main.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        val next = shadowOf(splash).nextStartedActivityForResult
        assertEquals(MainActivity::class.java.name, next.intent.component?.className)
        assertEquals("fromSplash", next.intent.getStringExtra("keyFromWhere"))
        assertEquals(100, next.requestCode)
    }
}
