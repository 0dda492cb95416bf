/*
 * Holds one MAX rewarded ad with its unit ID, an optional listener, a retry counter and timing
 * fields that all start at zero.
 */
package com.t.p.models.ad.applovin

import app.ads.AppLovinAdHelper
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * As a data class, equality and copy include the mutable listener, counter and timing fields, not
 * just the unit ID.
 */
data class MaxRewardedInfo(
    val adUnitId: String,
    val maxRewardedAd: MaxRewardedAd,
    var listener: AppLovinAdHelper.RewardedAdListener?,
    var retryAttempt: Int = 0,
    var adLoadTime: Long = 0,//load广告时间
    var adAvailTime: Long = 0,//广告可用时间
    var adAvailDurTime: Long = 0,//广告可用时长
    var placementDurTime: Long = 0,//广告显示时长
    var durDiffTime: Long = 0// 广告可用时长和广告显示时长差值
) {
    companion object {
        const val TAG = "MaxRewardedInfo"
    }
}
