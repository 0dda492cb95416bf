/*
 * Shows a remotely configured web game in a WebView and links the page to native code in both
 * directions. The page URL comes from remote config, with the device language and the navigation
 * source added as query parameters. After each page load, the fragment pushes the device id into
 * the page through a JavaScript call. The page calls back through JsBridge to close the screen,
 * report analytics events or announce a reward. Those calls arrive off the main thread, so closing
 * and showing the dialog are posted to the UI thread.
 */
package com.t.p.ui.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.fragment.navArgs
import app.ads.EventReporter
import app.ads.RemoteConfigHelper
import binding.FragmentLotteryBonusBinding
import app.views.ViewUtils
import app.views.hide
import app.views.show
import com.google.gson.Gson
import com.vast.vpn.pro.R
import base.BaseFragment
import args.LotteryBonusFragmentArgs
import logging.Logger
import popup.dialog.RedeemRewardDialog
import java.util.Locale

class LotteryBonusFragment : BaseFragment<FragmentLotteryBonusBinding>(R.layout.fragment_lottery_bonus) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentLotteryBonusBinding =
        FragmentLotteryBonusBinding::inflate

    /**
     * Supplies `source`, which is used in the game URL, in acc_click events and as the value
     * handed back to the previous screen on a normal close.
     */
    private val args by navArgs<LotteryBonusFragmentArgs>()

    /**
     * Holds the last reward from the page with a percent sign added, so "50" becomes "50%". This
     * is the text handed to the reward dialog, and it starts at "0%".
     */
    private var reward = "0%"

    /**
     * WebViewClient
     */
    private val webViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Logger.withTag("LotteryBonusFragment").info("onPageFinished: url: $url")
            // Runs after every finished load, including navigations inside the WebView. The loaded
            // page must define a global sendDeviceIdFromClient function to receive the id.
            binding.webView.loadUrl("javascript:sendDeviceIdFromClient('${viewModel.getDeviceId()}')")
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?,
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger.withTag("LotteryBonusFragment").error("onReceivedError: $errorCode, description: $description, failingUrl: $failingUrl")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Logger.withTag("LotteryBonusFragment").debug("shouldOverrideUrlLoading_Url: ${request?.url}")
            // Returning the superclass result lets the WebView load every URL itself, so this
            // override only logs.
            return super.shouldOverrideUrlLoading(view, request)
        }

    }


    /**
     * WebChromeClient
     */
    private val webChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, progress: Int) {
            Logger.withTag("LotteryBonusFragment").debug("loading progress: $progress")
            // A value of 100 hides the bar. Any other value, such as 40, shows the bar and sets it
            // to 40.
            binding?.progressBar?.let { progressBar ->
                if (progress == 100) {
                    progressBar.hide()
                } else {
                    progressBar.show()
                    progressBar.progress = progress
                }
            }
            super.onProgressChanged(view, progress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

    }


    private fun initViews() {
    }

    override val pageName: String = "lottery_bonus_page"

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // With no network the WebView is never set up and stays blank, and nothing here retries
        // the load.
        context?.let {
            if (ViewUtils.isNetworkAvailable(it)) {
                setupWebView()
            } else {
                Logger.withTag("LotteryBonusFragment").debug("No Network!")
            }
        }
    }


    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().setCurrentScreen(activity, this)
    }

    override fun onDestroyView() {
        Logger.withTag("LotteryBonusFragment").debug("onDestroyView")
        // Releases the WebView's resources when the view goes away. A new view sets up a fresh
        // WebView in onViewCreated.
        binding.webView.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.withTag("LotteryBonusFragment").debug("onDestroy")
    }

    private fun setupWebView() {
        binding.webView.settings.apply {
            // Skipping the cache makes every visit fetch the page from the network. JavaScript and
            // DOM storage are needed by the page script and by the bridge calls.
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            domStorageEnabled = true
            binding.webView.webChromeClient = webChromeClient
            binding.webView.webViewClient = webViewClient
        }

        binding.webView.isVerticalScrollBarEnabled = true

        val locale = Locale.getDefault()
        // For a base value B, a French locale and source "home", this yields
        // "B?lang=fr&source=home".
        val gameLink = RemoteConfigHelper.getInstance().getLotteryUrl() + "?lang=${locale.language}" + "&source=${args.source}"

        Logger.withTag("LotteryBonusFragment").debug("gameLink: $gameLink")
        binding.webView.loadUrl(gameLink)

        // Page scripts can call only the @JavascriptInterface methods of JsBridge, under the given
        // object name.
        binding.webView.addJavascriptInterface(JsBridge(), "vastvpn")
    }

    /**
     * An inner class, so its methods can reach args, reward and the fragment's navigation helpers.
     * Page calls run on a WebView thread rather than the main thread.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun onClickGameLimited() {
            Logger.withTag("LotteryBonusFragment").debug("onClickGameLimited")
            // This reason makes closeGame send an empty value back instead of the source.
            closeGameOnUiThread("clickGameLimited")
        }

        @JavascriptInterface
        fun onCloseWebView() {
            Logger.withTag("LotteryBonusFragment").debug("closeWebView!")
            closeGameOnUiThread()
        }

        @JavascriptInterface
        fun onTrack(eventKey: String, eventParams: String) {
            Logger.withTag("LotteryBonusFragment").debug("onTrack_eventKey: $eventKey, eventParams: $eventParams")

            // eventParams must be a JSON object of string pairs; for example, {"btn":"spin"} gives
            // key "btn" and value "spin".
            val data = Gson().fromJson(eventParams, HashMap<String, String>()::class.java)
            // An empty parameter object has no entry to report.
            data?.takeIf { it.isNotEmpty() }?.let { dataMap ->
                // Only the first entry of the event parameters is reported
                val entry = dataMap.entries.iterator().next()
                val key = entry.key
                val value = entry.value
                Logger.withTag("LotteryBonusFragment").debug("onTrack_eventKey: $key, eventParams: $value")

                // acc_click adds acc_source with the navigation source. popups_imp adds the fixed
                // pair popups_type=acc_limited. Any other key reports only the single key and
                // value.
                when (eventKey) {
                    "acc_click" -> EventReporter.getInstance()
                        .reportClick(eventKey, key, value, "acc_source", args.source)

                    "popups_imp" -> EventReporter.getInstance()
                        .reportClick(eventKey, key, value, "popups_type", "acc_limited")

                    else -> EventReporter.getInstance()
                        .reportClick(eventKey, key, value)
                }
            }
        }

        @JavascriptInterface
        fun onUserRewarded(value: String) {
            Logger.withTag("LotteryBonusFragment").debug("onUserRewarded: $value")
            // Set on the bridge thread before the UI work is posted, so the dialog below reads the
            // new value.
            reward = "$value%"
            // Called on the bridge's thread: the dialog is made and shown on the UI thread.
            activity?.runOnUiThread {
                // If the activity or the host fragment manager is missing, no dialog is shown,
                // though reward is already updated.
                hostFragmentManager()?.let { manager ->
                    RedeemRewardDialog().apply {

                        // Confirming reports an acc_get click before showRewardedAd runs.
                        setOnRewardSelectedCallback {
                            Logger.withTag("LotteryBonusFragment").debug("onConfirmClick!")
                            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "acc_get")
                            showRewardedAd()
                        }

                        // Declining reports acc_get_no and then closes the dialog itself.
                        setOnDismissCallback {
                            EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "acc_get_no")
                            dismiss()
                        }

                    }.show(manager, "see_ad", reward)
                }
            }
        }

    }

    /**
     * A null reason means a normal close that returns args.source. The hosting activity must be a
     * MainActivity, or the cast throws.
     */
    private fun closeGameOnUiThread(closeReason: String? = null) {
        activity?.let {
            (it as MainActivity).runOnUiThread {
                closeGame(closeReason)
            }
        }
    }

    // Hands the source back to the previous screen (empty when the game limit was hit) and leaves this page
    private fun closeGame(closeReason: String?) {
        navController()?.apply {
            // With source "home", onCloseWebView stores "home" and onClickGameLimited stores "".
            // With no previous entry nothing is stored, but the pop still happens.
            previousBackStackEntry?.savedStateHandle?.set("popBack", if (closeReason == "clickGameLimited") "" else args.source)
            popBackStack()
        }
    }

    private fun showRewardedAd() {
        Logger.withTag("LotteryBonusFragment").debug("show RewardedAd")
    }

}
