/*
 * Sets up the Adjust SDK and forwards app events, ad revenue and subscriptions to it. initAdjust
 * builds the config and registers an attribution listener. That listener reports the time until
 * attribution arrived and feeds syncAttribution, which stores tracker, campaign and network the
 * first time each is available and mirrors them as user properties. logEvent, logStellarEvent and
 * logSubscribe translate internal event keys to Adjust event tokens through eventNameMap before
 * calling Adjust.trackEvent. trackAdRevenue turns an AppLovin MAX ad into an Adjust revenue
 * record, and Adjust.onCreate in initAdjust is what hands the config to the SDK.
 */
package app.ads

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.applovin.mediation.MaxAd
import com.t.p.helper.AppPreferences
import logging.Logger
import r2.SingletonHolder

/**
 * AdjustTracker to report some key events.
 */
class AdjustTracker private constructor(private val context: Context) {

    /**
     * Maps internal event keys to Adjust event tokens; logEvent and logStellarEvent send nothing
     * for a key that is absent from this map.
     */
    private val eventNameMap = mapOf(
        "admob_ad_click" to "",
        "admob_ad_closed" to "",
        "admob_ad_load_failed" to "",
        "admob_ad_load_success" to "",
        "admob_ad_show" to "",
        "admob_call_show" to "",
        "app_open" to "",
        "loc_click" to "",
        "loc_imp" to "",
        "page_click" to "",
        "ping_connect" to "",
        "popups_click" to "",
        "popups_imp" to "",
        "proxy_click" to "",
        "proxy_imp" to "",
        "setting_click" to "",
        "setting_imp" to "",
        "start_page" to "",
        "sub_button_click" to "",
        "sub_click" to "",
        "sub_imp" to "",
        "vpn_connect" to "xfy6go",
        "vpn_traffic_report" to "",
        "vpn_connectback_browser" to "uyjdm7",
        "nonadsense_ad_click" to "",
        "vpn_connect_success" to "jpvg81",
        "vpn_connect_browser" to "8792d7",
        "vpn_connect_success_2times" to "8gcov4",
        "vpn_connect_success_3times" to "p5x0y4",
        "vpn_connect_success_4times" to "l12d9c",
        "vpn_connect_success_5times" to "agnt55",
        "vpn_connect_10mins" to "nqxm19",
        "vpn_connect_15mins" to "o901gu",
        "vpn_connect_20mins" to "",
        "vpn_connect_25mins" to "",
        "cumulative_open_2days" to "wtth39",
        "cumulative_open_3days" to "liylw2",
        "cumulative_open_4days" to "",
        "cumulative_open_7days" to "",
        "1day_retention_users" to "geoi83",
        "2day_retention_users" to "kox19h",
        "6day_retention_users" to "",
        "interstitial_show" to "",
        "interstitial_tap" to "",
        "video_show" to "",
        "video_tap" to "",
        "native_show" to "",
        "native_tap" to "",
        "sub_success" to "",
        "st_iaa_revenue" to ""
    )

    // startTimeMillis is used to report how long the attribution took to arrive
    fun initAdjust(startTimeMillis: Long) {
        val yourAppToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = "production"
        val config = AdjustConfig(context, yourAppToken, environment)

        config.setLogLevel(LogLevel.ERROR)
        // DEFAULT_TRACKER is declared empty in the companion, so as written this branch is
        // skipped.
        if (DEFAULT_TRACKER != "") {
            config.setDefaultTracker(DEFAULT_TRACKER)
        }

        Logger.tag(TAG).log("INSTALL_REFERRER ")

        // Lets the Adjust SDK keep sending tracking data while the app is in the background.
        config.setSendInBackground(true)

        // Runs each time Adjust reports changed attribution. The duration is measured from the
        // caller's start time, so a start at 5000 ms and attribution at 7400 ms report "2400".
        config.setOnAttributionChangedListener { attribution ->
            Logger.tag(TAG)
                .log("OnAttrChanged_campaign: ${attribution.campaign}")
            Logger.tag(TAG)
                .log("OnAttrChanged_network: ${attribution.network}")
            Logger.tag(TAG)
                .log("OnAttrChanged_trackerName: ${attribution.trackerName}")
            EventReporter.getInstance().reportSourceS2S(
                "source_get_time",
                "time",
                (System.currentTimeMillis() - startTimeMillis).toString()
            )
            syncAttribution(attribution)
        }
        config.setUrlStrategy("url_strategy_china")

        Adjust.onCreate(config)
    }

    private fun syncAttribution(adjustAttribution: AdjustAttribution) {
        val trackerName = adjustAttribution.trackerName
        var campaignName = adjustAttribution.campaign
        // A null or empty campaign becomes "Unknown", so the campaign check below is never blocked
        // by an empty value and depends only on the stored preference.
        if (campaignName.isNullOrEmpty()) {
            campaignName = "Unknown"
        } else {
            campaignName = adjustAttribution.campaign
        }
        val networkName = adjustAttribution.network

        // Each of the three values is written once. It is stored only when the incoming value is
        // non-empty and the stored preference is still empty, so later attribution changes never
        // overwrite the first stored value or resend the user property.
        if (!trackerName.isNullOrEmpty() && AppPreferences.getInstance().installReferrer.isEmpty()) {
            Logger.tag(TAG).log("trackerName isNotNullOrEmpty && PrefHelper installReferrer isEmpty")
            AppPreferences.getInstance().installReferrer = trackerName
            EventReporter.getInstance().setUserProperty("ad_source_user", trackerName)
        } else {
            Logger.tag(TAG).log("trackerName isNullOrEmpty || PrefHelper installReferrer isNotEmpty")
        }

        if (!campaignName.isNullOrEmpty() && AppPreferences.getInstance().installCampaign.isEmpty()) {
            Logger.tag(TAG)
                .log("campaignName isNotNullOrEmpty && PrefHelper installCampaign isEmpty")
            AppPreferences.getInstance().installCampaign = campaignName
            EventReporter.getInstance().setUserProperty("campaign_name_ad", campaignName)
        } else {
            Logger.tag(TAG)
                .log("campaignName isNullOrEmpty || PrefHelper installCampaign isNotEmpty")
        }

        if (!networkName.isNullOrEmpty() && AppPreferences.getInstance().installNetwork.isEmpty()) {
            Logger.tag(TAG).log("networkName isNotNullOrEmpty && PrefHelper installNetwork isEmpty")
            AppPreferences.getInstance().installNetwork = networkName
            EventReporter.getInstance().setUserProperty("network_name_ad", networkName)
        } else {
            Logger.tag(TAG)
                .log("networkName isNullOrEmpty || PrefHelper installNetwork isNotNullOrEmpty")
        }
    }

    fun logEvent(eventKey: String, map: Map<String, String>) {
        // An unknown key falls back to the key itself, which is what the equality check below
        // detects; a mapped token equal to its own key would also be skipped.
        val eventName = eventNameMap[eventKey] ?: eventKey

        // Skip it when no such eventKey
        if (eventName == eventKey) {
            Logger.tag(TAG).warn("Skip it logEvent due to no such eventKey: $eventKey")
            return
        }

        val adjustEvent = AdjustEvent(eventName)
        // Every map entry becomes a callback parameter; an empty map sends the event without
        // parameters.
        for ((key, value) in map) {
            adjustEvent.addCallbackParameter(key, value)
        }
        Adjust.trackEvent(adjustEvent)
    }

    fun trackAdRevenue(ad: MaxAd) {
        // Revenue is reported in USD under the AppLovin MAX source, together with the ad's
        // network, unit ID and placement.
        val adjustAdRevenue = AdjustAdRevenue("applovin_max_sdk")
        adjustAdRevenue.setRevenue(ad.revenue, "USD")
        adjustAdRevenue.setAdRevenueNetwork(ad.networkName)
        adjustAdRevenue.setAdRevenueUnit(ad.adUnitId)
        adjustAdRevenue.setAdRevenuePlacement(ad.placement)
        Adjust.trackAdRevenue(adjustAdRevenue)
    }

    fun logStellarEvent(eventKey: String) {
        // Skip it when no such eventKey
        val eventName = eventNameMap[eventKey] ?: eventKey
        if (eventName == eventKey) {
            Logger.tag(TAG).warn("Skip it logForStellarEvent due to no such eventKey: $eventKey")
            return
        }

        val adjustEvent = AdjustEvent(eventName)
        Adjust.trackEvent(adjustEvent)
    }

    fun logSubscribe(subscribeId: String) {
        // Takes the token for sub_success directly, without the unknown-key check used by
        // logEvent, and attaches the subscription ID as a callback parameter.
        val eventName = eventNameMap["sub_success"]
        val adjustEvent = AdjustEvent(eventName)
        adjustEvent.addCallbackParameter("subscribe_id", subscribeId)
        Adjust.trackEvent(adjustEvent)
    }

    /**
     * The private constructor is handed to SingletonHolder, so instances come from the companion
     * rather than being built directly.
     */
    companion object : SingletonHolder<AdjustTracker, Context>(::AdjustTracker) {
        private const val TAG = "AdjustHelper"
        private const val DEFAULT_TRACKER = ""
    }
}
