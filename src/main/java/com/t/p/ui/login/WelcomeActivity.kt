/*
 * Shows the first-run welcome screen. On creation it wires the start button and turns a formatted
 * privacy-policy string into clickable text, and a tapped link opens in a web view. Tapping start
 * reports a click, clears the first-launch flag in preferences, opens the main screen and closes
 * this one.
 */
package com.t.p.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.ads.EventReporter
import app.ui.binding.ActivityWelcomeBinding
import app.views.ViewUtils
import com.t.p.helper.AppPreferences
import com.t.p.ui.WebViewActivity
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R
import base.BaseActivity
import logging.Logger

class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>(R.layout.activity_welcome) {

    override fun getBindingInflater(): (LayoutInflater) -> ActivityWelcomeBinding {
        return ActivityWelcomeBinding::inflate
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tryNowBtn -> {
                EventReporter.getInstance().reportClick("pri_click", "pri_click_element", "start")
                // The flag is written before navigation, so it is already false when the main
                // screen starts.
                AppPreferences.getInstance().isFirst = false
                launchActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPrivacyText()
    }

    private fun setupPrivacyText() {
        binding.tryNowBtn.setOnClickListener(this)
        val url = "https://privacy.example/live/privacy-policy"
        // The policy address is substituted into the format string. The click callback opens
        // whatever URL the clickable-text helper passes back as clickUrl.
        val policy = getString(R.string.welcome_privacy_police_format, url)
        val tvPrivacy: TextView = binding.termText
        ViewUtils.setClickableText(tvPrivacy, policy) { clickUrl ->
            Logger.tag("BaseActivity").d("Click Url: $clickUrl")
            WebViewActivity.launch(this, url = clickUrl)
        }
        // Reported once per creation, after the clickable text is in place.
        EventReporter.getInstance().reportImpression("pri_imp")
    }
}
