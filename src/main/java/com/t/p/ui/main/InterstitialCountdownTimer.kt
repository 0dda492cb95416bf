/*
 * Waits up to a given time for an interstitial ad, ticking once a second. When the countdown ends
 * it sets the ad-prepared flag unconditionally, notifies the switch layout if the binding is
 * ready, and resets the ad listener for the fixed ad unit. For timers not started by the user,
 * each tick checks the loaded interstitial unit. On a match it marks the ad prepared early and
 * cancels the fragment's fake-ad abandon timer.
 */
package com.t.p.ui.main

import android.content.Context
import android.os.CountDownTimer
import logging.Logger
import app.ads.AppLovinAdHelper
import settings.ProtocolSettings

class InterstitialCountdownTimer(millisInFuture: Long, private val fragment: MainFragment, private val fromUser: Boolean, private val context: Context) : CountDownTimer(millisInFuture, 1000L) {
    override fun onFinish() {
        Logger.tag("MainFragment").log("prepareInterstitialAdMint onFinish")
        ProtocolSettings.setAdPrepared(true)
        if (fragment.isBindingReady()) {
            fragment.binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
        }
        // Uses the fragment's current context, so nothing is reset once it is detached; onTick
        // uses the constructor's context instead.
        fragment.context?.let {
            AppLovinAdHelper.getInstance(it).resetIsAdListener("YOUR_AD_UNIT_ID")
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        Logger.tag("MainFragment").log("prepareInterstitialAdMint onTick fromUser=$fromUser")
        if (!fromUser) {
            // Stops waiting early once the expected ad unit has loaded
            val adUnitId = AppLovinAdHelper.getInstance(context).getInterstitialAdUnit()
            Logger.tag("MainFragment").log("prepareInterstitialAdMint onTick fromUser=$fromUser isPid=$adUnitId")
            if (adUnitId == "YOUR_AD_UNIT_ID") {
                ProtocolSettings.setAdPrepared(true)
                if (fragment.isBindingReady()) {
                    fragment.binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
                }
                // This countdown keeps running after a match, and onFinish still runs when it
                // expires.
                MainFragment.getFakeAdAbandonTimer(fragment)?.cancel()
            }
        }
    }
}
