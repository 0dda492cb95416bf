package settings

import android.content.Context
import app.ads.RemoteConfigHelper
import com.t.p.models.remoteconfig.RemoteRwdAddTimeData
import sdk.SdkInitializer
import store.PreferenceStore

/**
 * The VPN settings shared by the app and its VPN service, kept in SharedPreferences. Writing the
 * protocol ("ovpn" or "ipsec", key "vpnProtocol") tells the data store's listeners.
 *
 * The free-time limit: once the app is [getDaysLimit] days past its first start, a session of a
 * user who is not subscribed ([isDisabled]) lasts [getFirstDelayMinutes] plus
 * [getSecondDelayMinutes] minutes, provided the feature is on ([isEnabled]) and the connect ad has
 * been reached ([isAdReached]). The minutes and days come from the remote RwdAddTime contract.
 */
object ProtocolSettings {

    private val store: PreferenceStore by lazy {
        PreferenceStore(
            SdkInitializer.application.getSharedPreferences("protocol_settings", Context.MODE_PRIVATE)
        )
    }

    private fun contract(): RemoteRwdAddTimeData.RwdAddTimeContract =
        RemoteConfigHelper.instance.getRwdAddTimeContract()

    fun getDataStore(): PreferenceStore = store

    fun getVpnProtocol(): String = store.getString("vpnProtocol", "ipsec")

    fun setVpnProtocol(protocol: String) = store.putString("vpnProtocol", protocol)

    /** Seconds a connect may take. */
    fun getConnectTimeout(): Int = store.getInt("vpnConnectTimeout", 30)

    fun setVpnConnectTimeout(seconds: Int) = store.putInt("vpnConnectTimeout", seconds)

    /** Records that the profile was written again; listeners are told under key "profileId". */
    fun notifyProfileChanged(profileId: Long) = store.putLong("profileId", profileId)

    fun getSelectedProfileId(): Long = store.getLong("profileId", 1L)

    fun getAllowSelfProxyStatus(): Boolean = store.getBoolean("allowSelfProxy", true)

    fun setAllowSelfProxyStatus(allow: Boolean) = store.putBoolean("allowSelfProxy", allow)

    /** Hosts that must not go through the tunnel, one a line. */
    fun getProxyBlockList(): String = store.getString("proxyBlockList", "")

    fun setProxyBlockList(list: String) = store.putString("proxyBlockList", list)

    fun setAdPrepared(prepared: Boolean) = store.putBoolean("adPrepared", prepared)

    fun isAdReached(): Boolean = store.getBoolean("adPrepared", false)

    /** subscribed: the user holds an available subscription, which lifts the time limit. */
    fun applySubscriptionState(subscribed: Boolean) = store.putBoolean("subscribed", subscribed)

    fun isDisabled(): Boolean = store.getBoolean("subscribed", false)

    fun isEnabled(): Boolean = RemoteConfigHelper.instance.isRwdAddTimeEnabled()

    fun getFirstDelayMinutes(): Int = contract().availableConnectMin

    /** Minutes added to the first delay; nothing in the app grants any, so it stays 0. */
    fun getSecondDelayMinutes(): Int = store.getInt("secondDelayMinutes", 0)

    fun getDaysLimit(): Int = contract().dayX

    fun getFirstStartTime(): Long = store.getLong("appFirstStart", 0L)

    val remindTimeMin: Int
        get() = contract().leftMinNotify

    val sessionTimeMin: Int
        get() = contract().availableConnectMin

    val extendTimeMin: Int
        get() = contract().extendConnectMin

    fun setConnecting(connecting: Boolean) = store.putBoolean("connecting", connecting)

    fun setAppFirstStart(time: Long) = store.putLong("appFirstStart", time)

    fun setReconnectLimit(limit: Int) = store.putInt("reconnectLimit", limit)

    fun setTrafficLimit(limit: Int) = store.putInt("trafficLimit", limit)

    fun setConnectAttempt(attempt: Int) = store.putInt("connectAttempt", attempt)

    fun setAutoConnect(autoConnect: Boolean) = store.putBoolean("autoConnect", autoConnect)

    fun setH5Launched(launched: Boolean) = store.putBoolean("h5Launched", launched)

    fun setTimeLimit(limit: Int) = store.putInt("timeLimit", limit)

    fun setRetryCount(count: Int) = store.putInt("retryCount", count)
}
