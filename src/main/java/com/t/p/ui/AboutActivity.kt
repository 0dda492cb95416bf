/*
 * Shows the about screen: a title with a version label appended and four buttons. All four buttons
 * send their clicks to the single onClick handler, which closes the screen, opens the policy or
 * terms page in WebViewActivity, or starts the rate flow. onResume marks the page open and onPause
 * reports its duration, so each visible stretch of the screen is timed.
 */
package com.t.p.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.ads.EventReporter
import com.t.p.databinding.ActivityAboutBinding
import app.views.ViewUtils
import com.vast.vpn.pro.R
import base.BaseActivity

class AboutActivity : BaseActivity<ActivityAboutBinding>(R.layout.activity_about) {
    override fun getBindingInflater(): (LayoutInflater) -> ActivityAboutBinding =
            ActivityAboutBinding::inflate

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        binding.titleText.text = getString(R.string.about_page_title) + "\nV1.1.0"
        binding.backButton.setOnClickListener(this)
        binding.privacyPolicyButton.setOnClickListener(this)
        binding.termsButton.setOnClickListener(this)
        binding.rateButton.setOnClickListener(this)
    }

    /**
     * Callers here pass no title, so the else branch runs and WebViewActivity is launched with
     * only the url.
     */
    private fun openWebPage(url: String, title: String? = null) {
        if (!title.isNullOrEmpty() && !title.isNullOrBlank()) {
            WebViewActivity.launch(this, title, url)
        } else {
            WebViewActivity.launch(this, url = url)
        }
    }

    /**
     * Views are matched by identity against the binding, so a view not registered in setupViews
     * falls through every branch and does nothing.
     */
    override fun onClick(view: View) {
        if (view == binding.backButton) {
            finish()
        } else if (view == binding.privacyPolicyButton) {
            openWebPage("https://privacy.example/policy.html")
        } else if (view == binding.termsButton) {
            openWebPage("https://terms.example/eula/en.html")
        } else if (view == binding.rateButton) {
            ViewUtils.rateApp(this@AboutActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        EventReporter.getInstance().reportPageDuration("about_page")
    }

    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().markPageOpen()
    }
}
