package com.t.p.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import app.ui.binding.SplashBinding
import app.views.playSplashAnimation
import base.BaseActivity
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.ui.main.MainActivity
import com.vast.vpn.pro.R

/**
 * The launcher. On a cold start XApplication requests the app-open ad while this screen is resumed
 * and then starts MainActivity from it (extra keyFromWhere=fromSplash, request code 100), which
 * finishes this screen. A first run goes to WelcomeActivity instead; on a warm start (the app was
 * in the background) XApplication requests no ad, so this screen moves on to MainActivity itself.
 */
class SplashActivity : BaseActivity<SplashBinding>(R.layout.activity_splash) {

    override fun getBindingInflater(): (LayoutInflater) -> SplashBinding = SplashBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppPreferences.getInstance().isFirst) {
            // Finished before it is resumed, so XApplication requests no open ad on the first run.
            launchActivity(Intent(this, WelcomeActivity::class.java))
            finish()
            return
        }
        playSplashAnimation(binding.appLogo, binding.appName, from = "splash")
    }

    override fun onResume() {
        super.onResume()
        if (XApplication.instance.isWarmBoot) {
            // The extras (e.g. of the background-disconnect notification) go on to MainActivity.
            launchActivity(
                Intent(this, MainActivity::class.java).putExtras(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            finish()
        }
    }
}
