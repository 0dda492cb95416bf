/*
 * Starts SplashActivity with a launcher intent on a first run and follows the intent it starts to
 * WelcomeActivity. The test checks that the term text's single clickable span opens
 * WebViewActivity with the privacy URL. It also checks that "try now" opens MainActivity, finishes
 * the welcome screen and clears isFirst. A second splash launch then starts nothing at once, so
 * the welcome screen is not shown again.
 */
package com.t.p.ui.login

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import com.t.p.helper.AppPreferences
import com.t.p.ui.WebViewActivity
import com.t.p.ui.main.MainActivity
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

/** The first run's welcome screen, reached from the launcher. */
@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    /**
     * setClassName with the package addresses the splash as the launcher would.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.vast.vpn.pro", SplashActivity::class.java.name)

    /** The welcome screen as the splash opens it on a first run. */
    private fun welcome(): WelcomeActivity {
        // Only create() runs, since the splash chooses its next screen during onCreate.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).create().get()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
    }

    @Test
    fun privacyLinkOpensTheWebPage() {
        val welcome = welcome()
        val text = welcome.binding.termText.text as Spanned
        // single() fails if the text holds no clickable span or more than one.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(welcome.binding.termText)
        val page = shadowOf(welcome).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("https://privacy.example/live/privacy-policy", page.getStringExtra("EXTRA_URL"))
        // The welcome screen stays open under the web page.
        assertFalse(welcome.isFinishing)
    }

    @Test
    fun tryNowOpensMainAndTheWelcomeIsNotShownAgain() {
        val welcome = welcome()
        welcome.binding.tryNowBtn.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
        assertTrue(welcome.isFinishing)
        assertFalse(AppPreferences.getInstance().isFirst)
        // The next launch stays on the splash (its app-open ad leads to Main) instead of the welcome.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).create().get()
        assertFalse(splash.isFinishing)
        // Null means the splash itself started nothing yet.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
