/*
 * Keeps the app's persisted settings in the default SharedPreferences behind one eagerly created
 * singleton, and initSharedPreferences must run before any property is touched because sharePref
 * is lateinit. Each property maps to one PrefKey string: primitives go straight through
 * getBoolean, getLong, getInt or getString with a fallback, while objects, lists and maps are
 * turned into JSON by Gson. Session id, user id, login status, node lists, subscribe items, last
 * node, selection history and the node map are also passed through Houdini encode on write and
 * decode on read, whereas countdown, app history and daily count stay plain JSON. Writes use
 * apply, so the in-memory preferences change at once and the disk write follows later. Login
 * status is additionally held in a field after its first read or any write.
 */
package com.t.p.helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import cache.UserDataCache
import com.app.lib.common.Houdini
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.t.p.models.AppHistorical
import com.t.p.models.ConnectedCountInfo
import com.t.p.models.CountDownInitInfo
import com.t.p.models.LoginInfo
import com.t.p.models.network.response.ProductDetailData
import com.t.p.models.network.response.ResponseNodeConnectPro
import com.t.p.models.network.response.ResponseNodeListPro

/**
 * The private constructor and the companion INSTANCE mean every caller shares one object and
 * therefore one sharePref handle.
 */
class AppPreferences private constructor() {

    companion object {
        /**
         * Built when the companion is first touched, before any Context exists, which is why the
         * preferences are attached later by initSharedPreferences.
         */
        private val INSTANCE = AppPreferences()

        fun getInstance(): AppPreferences {
            return INSTANCE
        }
    }

    private lateinit var sharePref: SharedPreferences

    /**
     * Must be called with a Context before any other member; until then every accessor throws
     * UninitializedPropertyAccessException because sharePref is lateinit.
     */
    fun initSharedPreferences(context: Context) {
        sharePref = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Reads true when nothing was ever stored, so a fresh install reports true until some caller
     * writes false.
     */
    var isFirst: Boolean
        get() = sharePref.getBoolean(PrefKey.FIRST.key, true)
        set(value) {
            sharePref.edit().putBoolean(PrefKey.FIRST.key, value).apply()
        }

    var sessionId: String?
        get() {
            val sessionId = sharePref.getString(
                PrefKey.SESSION_ID.key,
                null
            )
            // The raw stored string, which is null when the key is absent, goes to decode
            // unchanged and decode's result is returned as is, so callers must accept null.
            return Houdini.getInstance().decode(sessionId)
        }
        set(value) {
            // The value is encoded before it is stored, so the preferences file never holds the
            // plain session id; the user id below follows the same path.
            val sessionId = Houdini.getInstance().encode(value)
            sharePref.edit().putString(PrefKey.SESSION_ID.key, sessionId).apply()
        }

    var userId: String?
        get() {
            val userId = sharePref.getString(
                PrefKey.USER_ID.key,
                null
            )
            return Houdini.getInstance().decode(userId)
        }
        set(value) {
            val userIdEncoded = Houdini.getInstance().encode(value)
            sharePref.edit().putString(PrefKey.USER_ID.key, userIdEncoded).apply()
        }

    /**
     * The loginInfo field acts as a cache: once it is set, reads never touch the preferences
     * again. Only the literal "{}" fallback is parsed directly, since stored values are encoded.
     * Example: nothing stored gives getString "{}", the equals check matches, Gson builds a
     * LoginInfo with its fields unset, and that object is cached and returned.
     */
    var loginStatus: LoginInfo
        get() {
            loginInfo?.let { return it }
            val t = object : TypeToken<LoginInfo>() {}.type
            val loginStatus = sharePref.getString(
                PrefKey.LOGIN_STATUS.key,
                "{}"
            )
            // The empty default is plain JSON, stored values are encoded
            loginInfo = if("{}".equals(loginStatus, true)) {
                Gson().fromJson(loginStatus, t)
            } else {
                Gson().fromJson(Houdini.getInstance().decode(loginStatus), t)
            }
            return loginInfo as LoginInfo
        }
        set(value) {
            // The cache is updated before the write, so the next read returns this same instance;
            // changing the object after assigning it therefore changes what later reads return,
            // without saving those changes.
            loginInfo = value
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.LOGIN_STATUS.key, s2).apply()
        }

    /**
     * Stays null until the first read or write of loginStatus; clearUserData does not reset it.
     */
    private var loginInfo: LoginInfo? = null

    var countdownInit: CountDownInitInfo
        get() {
            // Unlike loginStatus this value is stored as plain JSON, so the read parses it
            // directly; the "{}" fallback yields a CountDownInitInfo with fields unset.
            val t = object : TypeToken<CountDownInitInfo?>() {}.type
            val countdownInit = sharePref.getString(
                PrefKey.COUNTDOWN_INIT.key,
                "{}"
            )
            return Gson().fromJson(
                countdownInit,
                t
            )
        }
        set(value) {
            sharePref.edit().putString(PrefKey.COUNTDOWN_INIT.key, Gson().toJson(value))
                .apply()
        }

    /**
     * Returns "" both when the key is missing and when decode yields null or an empty string, so
     * callers can test isEmpty instead of null.
     */
    var defaultVpnNodeUuid: String
        get() {
            val defaultVpnNodeUuid = sharePref.getString(
                PrefKey.DEFAULT_VPN_NODE_UUID.key,
                ""
            ).orEmpty()
            val decodedNodeUuid = Houdini.getInstance().decode(defaultVpnNodeUuid)
            if (decodedNodeUuid.isNullOrEmpty().not()) return decodedNodeUuid!!
            return ""
        }
        set(value) {
            // The encoded value is stored via toString, so what is written is always a String.
            val encodedVpnNodeUuid = Houdini.getInstance().encode(value).toString()
            sharePref.edit()
                .putString(PrefKey.DEFAULT_VPN_NODE_UUID.key, encodedVpnNodeUuid)
                .apply()
        }

    /**
     * Only a setter exists in this class; no accessor here reads LAST_VPN_CONNECT_STATUS back.
     */
    fun setLastVpnConnectStatus(status: Boolean) {
        sharePref.edit().putBoolean(PrefKey.LAST_VPN_CONNECT_STATUS.key, status).apply()
    }

    /**
     * Falls back to "1" when absent; the elvis repeats the fallback because getString is typed
     * nullable in Kotlin.
     */
    var beforeConnectStatus: String
        get() {
            return sharePref.getString(PrefKey.BEFORE_CONNECT_STATUS.key, "1") ?: "1"
        }
        set(value) {
            sharePref.edit().putString(PrefKey.BEFORE_CONNECT_STATUS.key, value).apply()
        }

    var appStatus: String
        get() {
            // Falls back to "unknown" when no status was ever written.
            return sharePref.getString(PrefKey.APP_STATUS.key, "unknown") ?: "unknown"
        }
        set(value) {
            sharePref.edit().putString(PrefKey.APP_STATUS.key, value).apply()
        }

    /**
     * The key string is the name saved in the preferences file, and several differ from their
     * constant names (VPN_NODE_ITEMS_PRO is "NODE_ITEMS_PRO", TRAFFIC_START_TIME is "TFC_S_TIME").
     * Renaming a constant is harmless, but changing a key string leaves previously stored values
     * unreachable.
     */
    enum class PrefKey(val key: String) {
        FIRST("FIRST"),
        SESSION_ID("SESSION_ID"),
        USER_ID("USER_ID"),
        FCM_TOKEN("FCM_TOKEN"),
        LOGIN_STATUS("LOGIN_STATUS"),
        COUNTDOWN_INIT("COUNTDOWN_INIT"),
        UUID("UUID"),
        USER_NAME("USER_NAME"),
        SUBSCRIBE_ITEMS("SUBSCRIBE_ITEMS"),
        VPN_NODE_ITEMS_PRO("NODE_ITEMS_PRO"),
        DEFAULT_VPN_NODE_UUID("DEFAULT_NODE_UUID"),
        SHOW_PROMO_VIEW("SHOW_PROMO_VIEW"),
        RATING_DONE("RATING_DONE"),
        LAST_RATING_SHOW("LAST_RATING_SHOW"),
        APP_FIRST_START("APP_FIRST_START"),
        CONN_COUNTER("CONN_COUNTER"),
        /**
         * The stored string is spelled differently from the constant name and has to stay exactly
         * as written to keep reading existing values.
         */
        IS_SHOW_SUBSCRIBE_PAGE("IS_SHOW_SYBSCRIBE_PAGE"),
        SUBSCRIBE_GUIDE_TIME_BASE("SUBSCRIBE_GUIDE_TIME_BASE"),
        SUBSCRIBE_GUIDE_SHOWN_COUNT("SUBSCRIBE_GUIDE_SHOWN_COUNT"),
        BASE_PRICE_PER_MONTH("BASE_PRICE_PER_MONTH"),
        REFRESH_FAILED_COUNT("REFRESH_FAILED_COUNT"),
        TRAFFIC_START_TIME("TFC_S_TIME"),
        LAST_CONNECTED_NODE_PRO("LAST_CONNECTED_NODE_PRO"),
        LAST_TOTAL_TX_BYTE("LTTXB"),
        LAST_TOTAL_RX_BYTE("LTRXB"),
        LAST_AD_SHOWED_TIME("LAST_AD_SHOWED_TIME"),
        LAST_CHECK_APP_UPDATE_NATURE_MILLIS("LAST_CHECK_APP_UPDATE_NATURE_MILLIS"),
        APP_STATUS("APP_STATUS"),
        BEFORE_CONNECT_STATUS("BEFORE_CONNECT_STATUS"),
        LAST_VPN_CONNECT_STATUS("LAST_VPN_CONNECT_STATUS"),
        SELF_EXTERNAL_IP("SELF_EXTERNAL_IP"),
        SELF_EXTERNAL_COUNTRY("SELF_EXTERNAL_COUNTRY"),
        SELF_EXTERNAL_PROVINCE("SELF_EXTERNAL_PROVINCE"),
        SELF_EXTERNAL_IS_BAN("SELF_EXTERNAL_IS_BAN"),
        NODE_SELECTED_HISTORY("NODE_SELECTED_HISTORY"),
        INTRO_VIEW_SHOWED("INTRO_VIEW_SHOWED"),
        ADMOB_OPEN_AD_SHOWED("ADMOB_OPEN_AD_SHOWED"),
        NODE_CACHED_MAP("NODE_CACHED_MAP"),
        DISCONNECTED_ON_BG_LAST_TIME("DISCONNECTED_ON_BG_LAST_TIME"),
        IS_SHOW_ADD_TIME_CARD("IS_SHOW_ADD_TIME_CARD"),
        APP_IS_UPDATE("APP_IS_UPDATE"),
        INSTALL_REFERRER("INSTALL_REFERRER"),
        INSTALL_CAMPAIGN("INSTALL_CAMPAIGN"),
        INSTALL_NETWORK("INSTALL_NETWORK"),
        SIMULATE_NODE_GET_FAILURE("SIMULATE_NODE_GET_FAILURE"),
        GOOGLE_CAMPAIGN_ID("GOOGLE_CAMPAIGN_ID"),
        GOOGLE_CAMPAIGN_NAME("GOOGLE_CAMPAIGN_NAME"),
        FACEBOOK_CAMPAIGN_ID("FACEBOOK_CAMPAIGN_ID"),
        APP_HISTORICAL("APP_HISTORICAL"),
        DAILY_CONNECTED_COUNT("DAILY_CONNECTED_COUNT"),
        PROCESSED_VPN_STATE_TS("PROCESSED_VPN_STATE_TS"),
        CONNECT_TIME("CONNECT_TIME"),
        DISCONNECT_TIME("DISCONNECT_TIME"),
        RECONNECT_COUNT("RECONNECT_COUNT")
    }

    /**
     * The "[]" fallback is parsed as is while any other stored text is decoded first. Each read
     * builds a new ArrayList, so editing the returned list saves nothing until the whole list is
     * assigned back, which re-encodes all of it.
     */
    var vpnNodeItemsPro: List<ResponseNodeListPro.NodeData>
        get() {
            val t = object : TypeToken<ArrayList<ResponseNodeListPro.NodeData?>?>() {}.type
            val items = sharePref.getString(
                PrefKey.VPN_NODE_ITEMS_PRO.key,
                "[]"
            )
            val items2 = if("[]".equals(items, true)) {
                items
            } else {
                Houdini.getInstance().decode(items)
            }
            return Gson().fromJson(items2, t)
        }
        set(value) {
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.VPN_NODE_ITEMS_PRO.key, s2)
                .apply()
        }

    /**
     * Same encode-on-write, decode-on-read path as vpnNodeItemsPro, with "[]" giving an empty list
     * when nothing is stored.
     */
    var subscribeItems: List<ProductDetailData>
        get() {
            val t = object : TypeToken<ArrayList<ProductDetailData?>?>() {}.type
            val items = sharePref.getString(
                PrefKey.SUBSCRIBE_ITEMS.key,
                "[]"
            )
            val items2 = if("[]".equals(items, true)) {
                    items
                } else {
                    Houdini.getInstance().decode(items)
                }
            return Gson().fromJson(items2, t)
        }
        set(value) {
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.SUBSCRIBE_ITEMS.key, s2)
                .apply()
        }

    var isRatingDone: Boolean
        get() = sharePref.getBoolean(PrefKey.RATING_DONE.key, false)
        set(value) {
            sharePref.edit()
                .putBoolean(PrefKey.RATING_DONE.key, value)
                .apply()
        }

    /**
     * Reads 0 when never stored; the time unit is whatever callers write.
     */
    var lastRatingShow: Long
        get() {
            return sharePref.getLong(PrefKey.LAST_RATING_SHOW.key, 0L)
        }
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.LAST_RATING_SHOW.key, value)
                .apply()
        }

    /**
     * Reads 0 until a caller stores the first start value.
     */
    var appFirstStart: Long
        get() {
            return sharePref.getLong(PrefKey.APP_FIRST_START.key, 0L)
        }
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.APP_FIRST_START.key, value)
                .apply()
        }

    /**
     * Held as a Long and defaults to 0; increments are done by callers as a read followed by a
     * write.
     */
    var connCounter: Long
        get() = sharePref.getLong(PrefKey.CONN_COUNTER.key, 0L)
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.CONN_COUNTER.key, value)
                .apply()
        }

    var isShowSubscribePage: Boolean
        get() = sharePref.getBoolean(PrefKey.IS_SHOW_SUBSCRIBE_PAGE.key, false)
        set(value) {
            sharePref.edit()
                .putBoolean(PrefKey.IS_SHOW_SUBSCRIBE_PAGE.key, value)
                .apply()
        }

    var subscribeGuideTimeBase: Long
        get() = sharePref.getLong(PrefKey.SUBSCRIBE_GUIDE_TIME_BASE.key, 0L)
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.SUBSCRIBE_GUIDE_TIME_BASE.key, value)
                .apply()
        }

    /**
     * Defaults to 0 and is stored as an Int, separate from the Long time base above.
     */
    var subscribeGuideShownCount: Int
        get() = sharePref.getInt(PrefKey.SUBSCRIBE_GUIDE_SHOWN_COUNT.key, 0)
        set(value) {
            sharePref.edit()
                .putInt(PrefKey.SUBSCRIBE_GUIDE_SHOWN_COUNT.key, value)
                .apply()
        }

    /**
     * Defaults to "" when no price has been saved.
     */
    var basePricePerMonth: String
        get() {
            return sharePref.getString(PrefKey.BASE_PRICE_PER_MONTH.key, "").orEmpty()
        }
        set(value) {
            sharePref.edit()
                .putString(PrefKey.BASE_PRICE_PER_MONTH.key, value)
                .apply()
        }

    var refreshFailedCount: Int
        get() = sharePref.getInt(PrefKey.REFRESH_FAILED_COUNT.key, 0)
        set(value) {
            sharePref.edit()
                .putInt(PrefKey.REFRESH_FAILED_COUNT.key, value)
                .apply()
        }

    /**
     * The Int literal 0 is widened to Long, so an unset value reads 0L.
     */
    var trafficStartTime: Long
        get() = sharePref.getLong(PrefKey.TRAFFIC_START_TIME.key, 0)
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.TRAFFIC_START_TIME.key, value)
                .apply()
        }

    var lastConnectedNodePro: ResponseNodeListPro.NodeData
        get() {
            val t = object : TypeToken<ResponseNodeListPro.NodeData?>() {}.type

            val lastConnectedNode = sharePref.getString(
                PrefKey.LAST_CONNECTED_NODE_PRO.key,
                "{}"
            )

            // With nothing stored, "{}" parses into a NodeData with fields unset rather than null,
            // so the absence of a saved node shows up only as empty fields.
            return if("{}".equals(lastConnectedNode, true)) {
                Gson().fromJson(lastConnectedNode, t)
            } else {
                Gson().fromJson(Houdini.getInstance().decode(lastConnectedNode), t)
            }
        }
        set(value) {
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.LAST_CONNECTED_NODE_PRO.key, s2)
                .apply()
        }

    /**
     * Stored under the short key "LTTXB"; the receive counter below uses "LTRXB", and both read 0
     * when unset.
     */
    var lastTotalTxByte: Long
        get() {
            return sharePref.getLong(PrefKey.LAST_TOTAL_TX_BYTE.key, 0L)
        }
        set(value) {
            sharePref.edit().putLong(PrefKey.LAST_TOTAL_TX_BYTE.key, value)
                .apply()
        }

    var lastTotalRxByte: Long
        get() {
            return sharePref.getLong(PrefKey.LAST_TOTAL_RX_BYTE.key, 0L)
        }
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.LAST_TOTAL_RX_BYTE.key, value)
                .apply()
        }

    var lastCheckAppUpdateNatureMillis: Long
        get() {
            return sharePref.getLong(PrefKey.LAST_CHECK_APP_UPDATE_NATURE_MILLIS.key, 0L)
        }
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.LAST_CHECK_APP_UPDATE_NATURE_MILLIS.key, value)
                .apply()
        }

    var selfExternalIp: String
        get() {
            // Each external location field falls back to "-" rather than "", so an unknown value
            // can be displayed directly.
            return sharePref.getString(PrefKey.SELF_EXTERNAL_IP.key, "-") ?: "-"
        }
        set(value) {
            sharePref.edit()
                .putString(PrefKey.SELF_EXTERNAL_IP.key, value)
                .apply()
        }

    var selfExternalCountry: String
        get() {
            return sharePref.getString(PrefKey.SELF_EXTERNAL_COUNTRY.key, "-") ?: "-"
        }
        set(value) {
            sharePref.edit()
                .putString(PrefKey.SELF_EXTERNAL_COUNTRY.key, value)
                .apply()
        }

    var selfExternalProvince: String
        get() {
            return sharePref.getString(PrefKey.SELF_EXTERNAL_PROVINCE.key, "-") ?: "-"
        }
        set(value) {
            sharePref.edit()
                .putString(PrefKey.SELF_EXTERNAL_PROVINCE.key, value)
                .apply()
        }

    /**
     * Defaults to false when no ban flag has been recorded.
     */
    var isSelfExternalIsBan: Boolean
        get() = sharePref.getBoolean(PrefKey.SELF_EXTERNAL_IS_BAN.key, false)
        set(value) {
            sharePref.edit().putBoolean(PrefKey.SELF_EXTERNAL_IS_BAN.key, value).apply()
        }

    var nodeSelectedHistory: List<String>
        get() {
            val t = object : TypeToken<ArrayList<String?>?>() {}.type
            val history = sharePref.getString(PrefKey.NODE_SELECTED_HISTORY.key, "[]")

            // Keeps the order of the stored JSON array; the "[]" fallback gives an empty list and
            // anything else is decoded before parsing.
            return if("[]".equals(history, true)) {
                Gson().fromJson(history, t)
            } else {
                Gson().fromJson(Houdini.getInstance().decode(history), t)
            }
        }
        set(value) {
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.NODE_SELECTED_HISTORY.key, s2)
                .apply()
        }

    /**
     * Every write serializes and encodes the whole map, and every read returns a new HashMap, so a
     * single entry is changed by reading, editing and assigning the map back.
     */
    var nodeCachedMap: Map<String, ResponseNodeConnectPro.NodeConnectData>
        get() {
            val t = object : TypeToken<HashMap<String?, ResponseNodeConnectPro.NodeConnectData?>?>() {}.type
            val v = sharePref.getString(PrefKey.NODE_CACHED_MAP.key, "{}")
            return if("{}".equals(v, true)) {
                Gson().fromJson(v, t)
            } else {
                Gson().fromJson(Houdini.getInstance().decode(v), t)
            }
        }
        set(value) {
            val s = Gson().toJson(value)
            val s2 = Houdini.getInstance().encode(s)
            sharePref.edit().putString(PrefKey.NODE_CACHED_MAP.key, s2)
                .apply()
        }


    /**
     * Defaults to -1 rather than 0, so a stored 0 can be told apart from never having been
     * written.
     */
    var disconnectedOnBgLastTime: Long
        get() = sharePref.getLong(PrefKey.DISCONNECTED_ON_BG_LAST_TIME.key, -1)
        set(value) {
            sharePref.edit()
                .putLong(PrefKey.DISCONNECTED_ON_BG_LAST_TIME.key, value)
                .apply()
        }

    /**
     * Typed Int despite its name and defaults to 0.
     */
    var isShowAddTimeCard: Int
        get() {
            return sharePref.getInt(PrefKey.IS_SHOW_ADD_TIME_CARD.key, 0)
        }
        set(value) {
            sharePref.edit()
                .putInt(PrefKey.IS_SHOW_ADD_TIME_CARD.key, value)
                .apply()
        }

    /**
     * Each removal is its own edit and apply. Exactly these six keys are removed before
     * UserDataCache is cleaned; LOGIN_STATUS, UUID and the cached loginInfo are left as they are.
     */
    fun clearUserData() {
        sharePref.edit().remove(PrefKey.COUNTDOWN_INIT.key).apply()
        sharePref.edit().remove(PrefKey.FCM_TOKEN.key).apply()
        sharePref.edit().remove(PrefKey.USER_ID.key).apply()
        sharePref.edit().remove(PrefKey.SESSION_ID.key).apply()
        sharePref.edit().remove(PrefKey.SHOW_PROMO_VIEW.key).apply()
        sharePref.edit().remove(PrefKey.IS_SHOW_SUBSCRIBE_PAGE.key).apply()
        UserDataCache.getInstance().cleanCache()
    }

    var appIsUpdate: String
        get() = sharePref.getString(PrefKey.APP_IS_UPDATE.key, "").orEmpty()
        set(value) {
            sharePref.edit().putString(PrefKey.APP_IS_UPDATE.key, value).apply()
        }

    /**
     * This and the two install fields below read "" until a value is stored.
     */
    var installReferrer: String
        get() = sharePref.getString(PrefKey.INSTALL_REFERRER.key, "").orEmpty()
        set(value) {
            sharePref.edit().putString(PrefKey.INSTALL_REFERRER.key, value).apply()
        }

    var installCampaign: String
        get() = sharePref.getString(PrefKey.INSTALL_CAMPAIGN.key, "").orEmpty()
        set(value) {
            sharePref.edit().putString(PrefKey.INSTALL_CAMPAIGN.key, value).apply()
        }

    var installNetwork: String
        get() = sharePref.getString(PrefKey.INSTALL_NETWORK.key, "").orEmpty()
        set(value) {
            sharePref.edit().putString(PrefKey.INSTALL_NETWORK.key, value).apply()
        }

    /**
     * Has no setter in this class and reads false unless the key holds true.
     */
    val isSimulateNodeGetFailure: Boolean
        get() = sharePref.getBoolean(PrefKey.SIMULATE_NODE_GET_FAILURE.key, false)

    /**
     * Falls back to "-1" when no campaign id was saved; the Facebook id below uses the same
     * fallback and is read-only here.
     */
    var googleCampaignId: String
        get() = sharePref.getString(PrefKey.GOOGLE_CAMPAIGN_ID.key, "-1") ?: "-1"
        set(value) {
            sharePref.edit().putString(PrefKey.GOOGLE_CAMPAIGN_ID.key, value).apply()
        }

    var googleCampaignName: String
        get() = sharePref.getString(PrefKey.GOOGLE_CAMPAIGN_NAME.key, "").orEmpty()
        set(value) {
            sharePref.edit().putString(PrefKey.GOOGLE_CAMPAIGN_NAME.key, value).apply()
        }

    val facebookCampaignId: String
        get() = sharePref.getString(PrefKey.FACEBOOK_CAMPAIGN_ID.key, "-1") ?: "-1"

    var isAdMobOpenAdShowed: Boolean
        get() = sharePref.getBoolean(PrefKey.ADMOB_OPEN_AD_SHOWED.key, false)
        set(value) {
            sharePref.edit().putBoolean(PrefKey.ADMOB_OPEN_AD_SHOWED.key, value).apply()
        }

    var processedVpnStateTs: Long
        get() = sharePref.getLong(PrefKey.PROCESSED_VPN_STATE_TS.key, 0L)
        set(value) {
            sharePref.edit().putLong(PrefKey.PROCESSED_VPN_STATE_TS.key, value).apply()
        }

    /**
     * Stored as plain JSON without encoding; an empty store parses "{}" into an AppHistorical with
     * fields unset.
     */
    var appHistorical: AppHistorical
        get() {
            val t = object : TypeToken<AppHistorical>() {}.type
            val v = sharePref.getString(PrefKey.APP_HISTORICAL.key, "{}")
            return Gson().fromJson(v,t)
        }
        set(value) {
            val s = Gson().toJson(value)
            sharePref.edit().putString(PrefKey.APP_HISTORICAL.key, s).apply()
        }

    /**
     * Same plain-JSON path as appHistorical, giving a ConnectedCountInfo with fields unset when
     * nothing is stored.
     */
    var dailyConnectedCount: ConnectedCountInfo
        get() {
            val t = object : TypeToken<ConnectedCountInfo>() {}.type
            val v = sharePref.getString(PrefKey.DAILY_CONNECTED_COUNT.key, "{}")
            return Gson().fromJson(v,t)
        }
        set(value) {
            val s = Gson().toJson(value)
            sharePref.edit().putString(PrefKey.DAILY_CONNECTED_COUNT.key, s).apply()
        }

    // The forms in which callers reach the members above, and the values written only by them.
    // Functions named like a property's own accessor carry a JvmName to keep their JVM names apart.

    /** userId, "" when none is stored. */
    @JvmName("readUserId")
    fun getUserId(): String = userId.orEmpty()

    /**
     * Returns the same cached object as the loginStatus property.
     */
    @JvmName("readLoginStatus")
    fun getLoginStatus(): LoginInfo = loginStatus

    @JvmName("writeLoginStatus")
    fun setLoginStatus(value: LoginInfo) {
        loginStatus = value
    }

    /**
     * Identical to getLoginStatus: both read the loginStatus property.
     */
    fun getUserInfo(): LoginInfo = loginStatus

    /**
     * This install's id, made on the first read and kept under UUID.
     */
    fun getUid(): String {
        // Example: the first call finds no UUID key, creates a random UUID string, stores it and
        // returns it; every later call returns that stored string. clearUserData does not remove
        // this key, so the id outlives a user-data clear.
        sharePref.getString(PrefKey.UUID.key, null)?.let { return it }
        val uid = java.util.UUID.randomUUID().toString()
        sharePref.edit().putString(PrefKey.UUID.key, uid).apply()
        return uid
    }


    /**
     * This and the next two setters only write; this class has no accessors that read
     * CONNECT_TIME, DISCONNECT_TIME or RECONNECT_COUNT back.
     */
    fun setConnectTime(value: Long) {
        sharePref.edit().putLong(PrefKey.CONNECT_TIME.key, value).apply()
    }

    fun setDisconnectTime(value: Long) {
        sharePref.edit().putLong(PrefKey.DISCONNECT_TIME.key, value).apply()
    }

    fun setReconnectCount(value: Int) {
        sharePref.edit().putInt(PrefKey.RECONNECT_COUNT.key, value).apply()
    }
}
