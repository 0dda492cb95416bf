/*
 * Collects analytics events from across the app and sends each one to two sinks: the AppComponent
 * passed to init and the per-context tracker from AdjustTracker. Each event carries a shared set
 * of device, locale, install and subscription parameters. Report methods build an event-specific
 * map and hand it to sendEvent, which merges in buildCommonParams and dispatches; logEvent sends
 * the common parameters alone. init must run before any reporting, because it supplies the context
 * and the lateinit component. The mark methods store start timestamps that the matching duration
 * reports later subtract from the current time.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.vast.vpn.pro.R
import java.util.HashMap
import java.util.Locale
import reporting.ApiErrorLogger
import logging.Logger
import component.AppComponent
import settings.ProtocolSettings
import app.views.ViewUtils

/**
 * Used as one process-wide object through the companion instance, so every caller shares its
 * context, component and timestamps.
 */
class EventReporter {
    companion object {
        val instance = EventReporter()
        /**
         * The getter of instance already compiles to getInstance on the JVM, so this function is
         * renamed to requireInstance for Java callers to avoid a signature clash.
         */
        @JvmName("requireInstance")
        fun getInstance(): EventReporter = instance
    }

    /**
     * Null until init runs. While it is null, sendEvent and logEvent drop events and
     * buildCommonParams skips every context-dependent field.
     */
    private var context: Context? = null
    /**
     * Start times in epoch milliseconds, written by the mark methods and read by the matching
     * duration reports; each stays 0 until its mark method runs.
     */
    private var appStartTime: Long = 0
    private var drawerOpenTime: Long = 0
    private var pageOpenTime: Long = 0

    /**
     * Set only by init. Any use before init throws UninitializedPropertyAccessException, including
     * in setCurrentScreen and setUserProperty, which do not check context.
     */
    private lateinit var appReport: AppComponent
    /**
     * Read fresh on every call. A missing login info, subscription or id, or any id not listed,
     * yields "no".
     */
    private val subscriptionType: String
        get() {
            val userSubscribeAllInfo = AppPreferences.getInstance().loginStatus.userSubscribeAllInfo
            return when (userSubscribeAllInfo?.subscription?.subscriptionId) {
                "vpn_1m" -> "1_month"
                "vpn_3m" -> "3_month"
                "vpn_12m" -> "1_year"
                "vpn_7d_free" -> "free_trial"
                "vpn_7d_free_promo" -> "free_trial_pro"
                else -> "no"
            }
        }

    /**
     * Returns a new map on each call. Without a context only the locale and preference-based
     * entries are filled, and switch_status is added only when ViewUtils returns a non-empty
     * value.
     */
    private fun buildCommonParams(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        context?.let { context ->
            val referrer = AppPreferences.getInstance().installReferrer
            val campaign = AppPreferences.getInstance().installCampaign
            val network = AppPreferences.getInstance().installNetwork
            Logger.withTag("EventHelper").log("tracker: $referrer, campaign: $campaign, network: $network")

            ViewUtils.getSwitchStatus(context)?.let { if (it.isNotEmpty()) map["switch_status"] = it.toString() }
            map["network"] = ViewUtils.getNetwork(context)
            map["ad_source"] = referrer
            map["adjust_network"] = network
            map["adjust_campaign"] = campaign
            // Casts the application context to XApplication, so this throws ClassCastException if
            // the app runs under another Application class.
            map["is_hot"] = (context.applicationContext as XApplication).pendingCount.toString()
            map["sim_code_country_before"] = ViewUtils.getSimCode(context.applicationContext, "sim_card")
            map["sim_code_country_after"] = ViewUtils.getSimCode(context.applicationContext, "sim_network")
            Logger.withTag("EventHelper").log("adSource: $referrer")
        }
        // Read from the default Locale at call time, so a locale change appears in later events.
        Locale.getDefault().let {
            map["language"] = it.language
            map["region"] = it.country
        }
        map["subs_type"] = subscriptionType
        map["is_new"] = ViewUtils.isNew().toString()
        map["vpn_protocol"] = ProtocolSettings.getVpnProtocol()
        map["region_before"] = AppPreferences.getInstance().selfExternalCountry
        map["ip_before"] = AppPreferences.getInstance().selfExternalIp
        map["vpn_connect_state"] = AppPreferences.getInstance().appStatus
        map["life_time"]=AppPreferences.getInstance().appFirstStart.toString()
        map["is_show_ad_time"]=AppPreferences.getInstance().isShowAddTimeCard.toString()
        return map
    }

    /**
     * Mutates the caller's map. Common parameters are merged in last, so a caller key equal to a
     * common key, such as "network", is overwritten. The same map object then goes to both sinks.
     * With no context the event is discarded and only an error is logged.
     */
    private fun sendEvent(eventKey: String, map: MutableMap<String, String>) {
        context?.let {
            map.putAll(buildCommonParams())
            Logger.withTag("FirebaseSent").log("FirebaseAgent.logEvent.withParam >>>>")
            Logger.withTag("FirebaseSent").log("logEventWithParam eventKey: $eventKey")
            Logger.withTag("FirebaseSent").log("logEventWithParam map     : $map")
            appReport.logEvent(eventKey, map)
            AdjustTracker.getInstance(it).logEvent(eventKey, map)
        } ?: ApiErrorLogger.log(this, "Context is null!")
    }

    /**
     * ping_result is the stored pre-connect status with "1" appended when a connection was found,
     * or "0" otherwise; for example, a stored "ab" becomes "ab1".
     */
    fun reportPingResult(hasConn: Boolean) {
        Logger.withTag("EventHelper").log("reportPingResult hasConn: $hasConn")
        val map = HashMap<String, String>()
        map["ping_result"] = AppPreferences.getInstance().beforeConnectStatus + if (hasConn) "1" else "0"
        sendEvent("ping_connect", map)
    }

    /**
     * An optional pair is added only when both its key and value are non-null. A later pair with
     * the same key replaces an earlier one, so key2 equal to subKey overwrites subValue.
     */
    fun reportSourceS2S(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null) {
        Logger.withTag("EventHelper").log("reportSourceS2S, eventKey: $eventKey")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    fun reportVpnDuration(eventKey: String, subKey: String, subValue: String) {
        Logger.withTag("EventHelper").log("reportVpnDuration, eventKey: $eventKey")
        Logger.withTag("EventHelper").log("reportVpnDuration, subKey: $subKey")
        Logger.withTag("EventHelper").log("reportVpnDuration, subValue: $subValue")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        sendEvent(eventKey, map)
    }

    /**
     * Logs all seven pairs, with absent ones printed as "null null", but only pairs with both
     * parts non-null enter the map. Pairs are applied in order 2 to 7, so a repeated key keeps the
     * last value.
     */
    fun reportVpnInfo(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null,
                      key4: String? = null, value4: String? = null, key5: String? = null, value5: String? = null,
                      key6: String? = null, value6: String? = null, key7: String? = null, value7: String? = null) {
        Logger.withTag("EventHelper").log("reportVpnInfo, eventKey: $eventKey")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey: $subKey $subValue")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey2: $key2 $value2")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey3: $key3 $value3")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey4: $key4 $value4")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey5: $key5 $value5")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey6: $key6 $value6")
        Logger.withTag("EventHelper").log("reportVpnInfo, subKey7: $key7 $value7")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        key4?.let { key -> value4?.let { value -> map[key] = value } }
        key5?.let { key -> value5?.let { value -> map[key] = value } }
        key6?.let { key -> value6?.let { value -> map[key] = value } }
        key7?.let { key -> value7?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    /**
     * Follows the same pair rules as reportSourceS2S, with up to four pairs.
     */
    fun reportVpnUsageInfo(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null,
                           key4: String? = null, value4: String? = null) {
        Logger.withTag("EventHelper").log("reportVpnUsageInfo, eventKey: $eventKey")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        key4?.let { key -> value4?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    /**
     * Sends screen_view to the AppComponent only, without common parameters. The name is the
     * runtime simple class name of screenName, so passing the String "Home" records "String".
     * Nothing is sent when activity is null.
     */
    fun setCurrentScreen(activity: Activity?, screenName: Any) {
        val screenClassName = screenName.javaClass.simpleName
        Logger.withTag("EventHelper").log("setCurrentScreen -> $screenClassName")
        Logger.withTag("EventHelper").log("setCurrentScreenActivity -> ${activity?.localClassName}")
        if (activity != null) {
            val bundle = Bundle()
            bundle.putString("screen_name", screenClassName)
            bundle.putString("screen_class", activity.localClassName)
            appReport.logEventWithBundle("screen_view", bundle)
        }
    }

    /**
     * Forwards to the AppComponent only, so init must have run first.
     */
    fun setUserProperty(key: String, value: String) {
        Logger.withTag("EventHelper").log("key: $key")
        Logger.withTag("EventHelper").log("value: $value")
        appReport.setUserProperty(key, value)
    }

    /**
     * Converts elapsed milliseconds to seconds as a Double; for example, 90500 ms becomes "90.5".
     * If markAppStart never ran, the value is the whole epoch time in seconds.
     */
    fun reportAppDuration() {
        val durationTime = (System.currentTimeMillis() - appStartTime) / 1e3
        Logger.withTag("EventHelper_duration").log("app_finalDuration:$durationTime (s)")
        val map = HashMap<String, String>()
        map["app_duration_time"] = durationTime.toString()
        sendEvent("app_duration", map)
    }

    fun markAppStart() {
        appStartTime = System.currentTimeMillis()
        Logger.withTag("EventHelper_duration").log("app_current:$appStartTime")
    }

    /**
     * Must run before any report method. It stores the component's context, keeps the component
     * for later calls and starts it.
     */
    fun init(appReportAndConfig: AppComponent) {
        context = appReportAndConfig.context
        appReport = appReportAndConfig
        appReport.start()
    }

    /**
     * Sends only the common parameters. Like sendEvent, it logs an error and sends nothing when
     * context is null.
     */
    fun logEvent(eventKey: String) {
        context?.let {
            val map = buildCommonParams()
            Logger.withTag("FirebaseSent").log("FirebaseAgent.logEvent >>>>")
            Logger.withTag("FirebaseSent").log("logEvent eventKey: $eventKey")
            Logger.withTag("FirebaseSent").log("logEvent map     : $map")
            appReport.logEvent(eventKey, map)
            AdjustTracker.getInstance(it).logEvent(eventKey, map)
        } ?: ApiErrorLogger.log(this, "Context is null!")
    }

    /**
     * Shares the page_duration event, with page_name fixed to "setting". The start time comes from
     * markDrawerOpen, not markPageOpen.
     */
    fun reportDrawerDuration() {
        val drawerDuration = (System.currentTimeMillis() - drawerOpenTime) / 1e3
        Logger.withTag("EventHelper_duration").log("Drawer duration:$drawerDuration (s)")
        val map = HashMap<String, String>()
        map["page_duration_time"] = drawerDuration.toString()
        map["page_name"] = "setting"
        sendEvent("page_duration", map)
    }

    fun markDrawerOpen() {
        drawerOpenTime = System.currentTimeMillis()
        Logger.withTag("EventHelper_duration").log("DrawerOpen current:$drawerOpenTime")
    }

    /**
     * A single shared pageOpenTime serves every page, so a second markPageOpen before this call
     * restarts the timer.
     */
    fun reportPageDuration(pageNameValue: String) {
        val pageDuration = (System.currentTimeMillis() - pageOpenTime) / 1e3
        Logger.withTag("EventHelper_duration").log("page: $pageNameValue, duration:$pageDuration (s)")
        val map = HashMap<String, String>()
        map["page_duration_time"] = pageDuration.toString()
        map["page_name"] = pageNameValue
        sendEvent("page_duration", map)
    }

    fun markPageOpen() {
        pageOpenTime = System.currentTimeMillis()
        Logger.withTag("EventHelper_duration").log("page_current:$pageOpenTime")
    }

    /**
     * Every argument is optional. When no complete pair is given, the map stays empty and the
     * event goes through logEvent, which yields the same common-only payload.
     */
    fun reportImpression(eventKey: String, subKey: String? = null, subValue: String? = null, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null) {
        Logger.withTag("EventHelper").log("reportImpression, eventKey: $eventKey")
        Logger.withTag("EventHelper").log("reportImpression, subKey: $subKey")
        Logger.withTag("EventHelper").log("reportImpression, subValue: $subValue")
        val map = HashMap<String, String>()
        subKey?.let { key -> subValue?.let { value -> map[key] = value } }
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        if (map.isNotEmpty()) {
            sendEvent(eventKey, map)
        } else {
            logEvent(eventKey)
        }
    }

    fun reportAdjust(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null) {
        Logger.withTag("EventHelper").log("reportAdjust, eventKey: $eventKey")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    fun reportAppNotification(eventKey: String, subKey: String, subValue: String) {
        Logger.withTag("EventHelper").log("reportAppNotification, eventKey: $eventKey")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        sendEvent(eventKey, map)
    }

    /**
     * The optional pair is added only when both key2 and value2 are non-null.
     */
    fun reportAppUpdateInfo(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null) {
        Logger.withTag("EventHelper").log("reportAppUpdateInfo, eventKey: $eventKey")
        Logger.withTag("EventHelper").log("reportAppUpdateInfo, subKey: $subKey")
        Logger.withTag("EventHelper").log("reportAppUpdateInfo, subValue: $subValue")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    fun reportClick(eventKey: String, subKey: String, subValue: String, key2: String? = null, value2: String? = null, key3: String? = null, value3: String? = null) {
        Logger.withTag("EventHelper").log("reportClick")
        Logger.withTag("EventHelper").log("reportClick, subKey: $subKey")
        Logger.withTag("EventHelper").log("reportClick, subValue: $subValue")
        val map = HashMap<String, String>()
        map[subKey] = subValue
        key2?.let { key -> value2?.let { value -> map[key] = value } }
        key3?.let { key -> value3?.let { value -> map[key] = value } }
        sendEvent(eventKey, map)
    }

    /**
     * Maps a clicked menu view id to a fixed setting_element label. Any id not listed is sent as
     * "none".
     */
    fun reportMenuClick(id: Int) {
        Logger.withTag("EventHelper").log("reportMenuClick")
        val param: String = when (id) {
            R.id.nav_account -> "account"
            R.id.dialog_rating -> "rate"
            R.id.share_me -> "share"
            R.id.activity_about -> "about"
            R.id.logoutBtnLayout -> "log_out"
            R.id.nav_proxy_management -> "app_proxy"
            R.id.btnHeaderLogin -> "log"
            R.id.activity_subscribe -> "sub"
            else -> "none"
        }
        Logger.withTag("EventHelper").log("reportMenuClick_param: $param")
        val map = HashMap<String, String>()
        map["setting_element"] = param
        sendEvent("setting_click", map)
    }
}
