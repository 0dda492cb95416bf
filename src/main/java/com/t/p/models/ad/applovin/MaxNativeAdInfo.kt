/*
 * Holds the loader, views, loaded ad and timing for one native ad unit, and checks timestamps
 * against fixed windows. Times start at -1 until set; loadingOverTime flags a load still marked in
 * progress past the loading window, and adExpired flags an ad loaded longer ago than the expiry
 * window.
 */
package com.t.p.models.ad.applovin

import androidx.cardview.widget.CardView
import app.views.ViewUtils
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import logging.Logger
import app.ads.AppLovinAdHelper

data class MaxNativeAdInfo(
  val adUnitId: String,
  val nativeAdLoader: MaxNativeAdLoader,
  val maxNativeAdBinderView: MaxNativeAdView,
  var maxNativeAdRenderedView: MaxNativeAdView? = null,
  var maxAd: MaxAd? = null,
  var adRootView: CardView? = null,
  var adBeginLoadTime: Long = -1,
  var adLoadedTime: Long = -1,
  var isLoadingNow: Boolean = false,
  var dirty: Boolean = false,
  var showIfReady: Boolean = false,
  var loadNextWhenShow: Boolean = true
) {
  companion object {
    const val TAG = "MaxNativeAdInfo"
    /**
     * Windows are in milliseconds: 10000 is ten seconds of loading and 3600000 is one hour of
     * availability.
     */
    const val LOADING_WINDOW = 10000L
    const val EXPIRE_WINDOW = 3600000L
  }

  /**
   * Checks whether the loaded MaxAd has expired.
   *
   * @return true if this MaxAd no longer available to be shown ( expired )
   */
  fun adExpired(): Boolean {
    val availableDur = adLoadedTime
    // A non-positive adLoadedTime, such as the initial -1, is never reported expired; loaded at
    // 1000 and checked at 3601001, the gap 3600001 exceeds 3600000, so it is expired.
    val expired = availableDur > 0 && (System.currentTimeMillis() - availableDur) >
      EXPIRE_WINDOW
    Logger.tagged(TAG).debug("@$adUnitId MaxNativeAd expired: $expired")
    return expired
  }

  /**
   * Locks this instance while its fields are read into a single log line.
   */
  @Synchronized
  fun dump() {
    var dump = ""
    dump += " Dump adUnit=${AppLovinAdHelper.adUnitName(adUnitId)}"
    dump += " l=$isLoadingNow"
    dump += " d=$dirty"
    dump += " #{${ViewUtils.toHexString(nativeAdLoader.hashCode())}}"
    dump += " bl=$adBeginLoadTime"
    dump += " ld=$adLoadedTime"
    dump += " adInfo(" + (if (maxNativeAdRenderedView != null) "not null" else "null") + ")"
    dump += " rootV(" + (if (adRootView != null) "not null" else "null") + ")"

    Logger.tagged(TAG).info("native-> $dump")
  }

  /**
   * If isLoadingNow is set while adBeginLoadTime is still -1, the difference is huge, so this
   * returns true.
   */
  fun loadingOverTime() =
    isLoadingNow && System.currentTimeMillis() - adBeginLoadTime > LOADING_WINDOW
}
