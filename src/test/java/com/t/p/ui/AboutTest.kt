/*
 * Opens MainActivity with the device marked online, picks the about item in its drawer and builds
 * AboutActivity from the intent Main started. It then follows each button: privacy and terms open
 * WebViewActivity with a fixed URL that its web view loads, rate shows a RatingDialog found by
 * tag, and back finishes the page. The other tests call WebViewActivity.launch directly, to check
 * how the title is handed over and that an invalid URL starts nothing.
 */
package com.t.p.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.ui.dialog.RatingDialog
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import testsupport.Backend

/** The about page from the drawer, its web pages and the rating. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    /** The device is on a network that reaches the internet. */
    @Before
    fun online() {
        // Gives the active network the internet capability through the connectivity shadow, so the
        // app's connectivity checks see the device as online.
        val manager = XApplication.instance.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun about(): AboutActivity {
        // Clearing isFirst makes the app take its not-first-run path. The drawer action must
        // report that it was handled.
        AppPreferences.getInstance().isFirst = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.binding.navView.menu.performIdentifierAction(R.id.activity_about, 0))
        // Robolectric only records started activities, so the about page is built from the intent
        // Main recorded.
        return Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The web page that [about] opened, started from its intent. */
    private fun webPage(about: AboutActivity, url: String): WebViewActivity {
        // nextStartedActivity removes the intent it returns, so each call consumes one and the
        // order of clicks matters.
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(url, intent.getStringExtra("EXTRA_URL"))
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun aboutShowsPrivacyAndTermsInTheWebPageAndRatesTheApp() {
        val about = about()
        assertTrue(about.binding.titleText.text.startsWith(about.getString(R.string.about_page_title)))

        about.binding.privacyPolicyButton.performClick()
        val privacy = webPage(about, "https://privacy.example/policy.html")
        assertEquals("https://privacy.example/policy.html", shadowOf(privacy.binding.webView).lastLoadedUrl)
        privacy.binding.closeBtn.performClick()
        assertTrue(privacy.isFinishing)

        about.binding.termsButton.performClick()
        val terms = webPage(about, "https://terms.example/eula/en.html")
        assertEquals("https://terms.example/eula/en.html", shadowOf(terms.binding.webView).lastLoadedUrl)

        about.binding.rateButton.performClick()
        // The dialog is added by a fragment transaction that runs on the main looper, hence the
        // idle before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(about.supportFragmentManager.findFragmentByTag("RatingDialog") is RatingDialog)

        about.binding.backButton.performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun webPageTakesItsTitleFromTheCallerThenFromThePage() {
        val about = about()
        WebViewActivity.launch(about, "Help", "https://help.example/")
        val page = webPage(about, "https://help.example/")
        assertEquals("Help", page.binding.titleText.text.toString())
        val webView = page.binding.webView
        // Calls the page's chrome client as the WebView would when the loaded page reports its
        // title; that title must replace the one from the caller.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "Help centre")
        assertEquals("Help centre", page.binding.titleText.text.toString())
    }

    @Test
    fun invalidUrlOpensNoPage() {
        val about = about()
        WebViewActivity.launch(about, "Help", "not a url")
        assertNull(shadowOf(about).nextStartedActivity)
    }
}
