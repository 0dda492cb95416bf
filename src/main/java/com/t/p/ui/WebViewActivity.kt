/*
 * Displays a web page in an in-app WebView, under a title bar and above a progress bar. The
 * companion launch checks the URL and passes the title and URL as extras. setupWebView reads those
 * extras, turns on JavaScript and DOM storage with caching off, and loads the page only when the
 * network is available. The Chrome client drives the progress bar and swaps in the page's own
 * title. onResume and onPause bracket each visible period for duration reporting.
 */
package com.t.p.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import base.BaseActivity
import com.t.p.databinding.ActivityWebviewBinding
import com.vast.vpn.pro.R
import extensions.TRANSITION_SLIDE
import extensions.applyTransition
import app.views.hide
import app.views.show
import app.views.ViewUtils
import logging.Logger
import reporting.ApiErrorLogger
import app.ads.EventReporter

class WebViewActivity : BaseActivity<ActivityWebviewBinding>(R.layout.activity_webview) {
    companion object {
        /**
         * A null context does nothing. An invalid URL is logged and no screen opens. The new-task
         * flag lets the screen start from a context that is not an activity.
         */
        fun launch(context: Context?, title: String? = null, url: String) {
            context?.run {

                if (URLUtil.isValidUrl(url)) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("EXTRA_TITLE", title)
                    intent.putExtra("EXTRA_URL", url)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    applyTransition(TRANSITION_SLIDE, intent)
                    startActivity(intent)
                } else {
                    ApiErrorLogger.log(WebViewActivity, "Url is inValid!")
                }
            }
        }
    }

    private val chromeClient = object: WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            Logger.tag("WebViewActivity").d("loading progress: $newProgress")
            // Progress 100 hides the bar. Any other value shows it and sets it to that percentage.
            binding?.progressBar?.run {
                if (newProgress == 100) hide()
                else {
                    show()
                    progress = newProgress
                }
            }

            super.onProgressChanged(view, newProgress)
        }

        // A title reported by the page replaces the one passed in the extras.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title?.let {
                binding.titleText.text = it
            }
        }
    }

    override fun getBindingInflater(): (LayoutInflater) -> ActivityWebviewBinding = ActivityWebviewBinding::inflate

    private fun setupWebView() {
        val settings = binding.webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        binding.webView.isVerticalScrollBarEnabled = true
        binding.webView.webChromeClient = chromeClient
        binding.webView.webViewClient = WebViewActivityClient()

        val urlTarget = intent.getStringExtra("EXTRA_URL")
        Logger.tag("WebViewActivity").d("loadUrl: $urlTarget")
        Logger.tag("WebViewActivity").d("title: ${intent.getStringExtra("EXTRA_TITLE")}")
        // A missing or empty title falls back to a string resource until the page reports its own
        // title.
        when (val title = intent.getStringExtra("EXTRA_TITLE")) {
            null, "" -> {
                binding.titleText.text = getString(R.string.item_remind_btn_ad_not_ready)
            }

            else -> {
                binding.titleText.text = title
            }
        }
        // If there is no network or no URL, nothing loads and the page stays blank. There is no
        // retry.
        if (ViewUtils.isNetworkAvailable(this) && (urlTarget != null)) {
            binding.webView.loadUrl(urlTarget)
        }
    }

    override fun onClick(view: View) {
        if (view == binding.closeBtn) {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupWebView()
        binding.closeBtn.setOnClickListener(this)
    }

    override fun onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        EventReporter.getInstance().reportPageDuration("webview_page")
    }

    /**
     * markPageOpen here pairs with reportPageDuration in onPause, so each resume-to-pause period
     * is reported.
     */
    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().markPageOpen()
    }

    /**
     * Setting a plain WebViewClient keeps link navigation inside this WebView instead of handing
     * it to an external browser.
     */
    private class WebViewActivityClient : WebViewClient()
}
