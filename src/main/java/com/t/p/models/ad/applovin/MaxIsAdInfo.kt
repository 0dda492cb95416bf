/*
 * Holds the ad object, optional listener, retry counter and timing values for one interstitial ad
 * unit, all but the unit id and ad object being mutable.
 */
package com.t.p.models.ad.applovin

import app.ads.AppLovinAdHelper
import com.applovin.mediation.ads.MaxInterstitialAd

data class MaxIsAdInfo(
  val adUnitId: String,
  val maxInterstitialAd: MaxInterstitialAd,
  var listener: AppLovinAdHelper.InterstitialAdListener?,
  var retryAttempt: Int = 0,
  var adLoadTime: Long = 0L,
  var adAvailTime: Long = 0L,
  var adAvailDurTime: Long = 0L,
  var placementDurTime: Long = 0L,
  var durDiffTime: Long = 0L
) {
  companion object {
    const val TAG = "InterstitialAdInfo"
  }
}
