/*
 * Callback run when an interstitial ad loads. It marks the ad prepared and cancels the fragment's
 * fake-ad abandon timer. It then notifies the switch layout if the binding is ready, and otherwise
 * only logs.
 */
package com.t.p.ui.main

import logging.Logger
import settings.ProtocolSettings

internal class InterstitialLoadedAction(private val pid: String, private val fragment: MainFragment, private val fromUser: Boolean) : () -> Unit {
    fun onInterstitialLoaded() {
        Logger.tag("MainFragment").log("prepareInterstitialAdMint onAdLoaded.isPid=$pid")
        // Set before the binding check, so the flag is recorded even when the switch layout cannot
        // be notified.
        ProtocolSettings.setAdPrepared(true)
        MainFragment.getFakeAdAbandonTimer(fragment)?.cancel()
        if (fragment.isBindingReady()) {
            fragment.binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
        } else {
            Logger.tag("MainFragment").log("prepareInterstitialAdMint binding invalid")
        }
    }
    override fun invoke() {
        onInterstitialLoaded()
    }
}
