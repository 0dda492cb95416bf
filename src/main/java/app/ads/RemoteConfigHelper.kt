package app.ads

import app.api.ApiClient
import component.AppComponent
import app.errors.ConfigParseException
import app.json.JsonConverter
import logging.Logger
import app.views.ViewUtils
import settings.ProtocolSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.reflect.TypeToken
import com.t.p.models.remoteconfig.H5IconInfo
import com.t.p.models.remoteconfig.RemoteAnimateDuration
import com.t.p.models.remoteconfig.RemoteAnimateDurationJsonAdapter
import com.t.p.models.remoteconfig.RemoteAppUpdateData
import com.t.p.models.remoteconfig.RemoteAppUpdateDataJsonAdapter
import com.t.p.models.remoteconfig.RemoteCountryAdConfig
import com.t.p.models.remoteconfig.RemoteCountryAdConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteCountryH5Config
import com.t.p.models.remoteconfig.RemoteCountryH5ConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteCountryVpnConfig
import com.t.p.models.remoteconfig.RemoteCountryVpnConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteFakeAdTimeout
import com.t.p.models.remoteconfig.RemoteFakeAdTimeoutJsonAdapter
import com.t.p.models.remoteconfig.RemoteFeatureByVersionJsonAdapter
import com.t.p.models.remoteconfig.RemoteFloatingButtonConfig
import com.t.p.models.remoteconfig.RemoteFloatingButtonConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteGameFeedConfig
import com.t.p.models.remoteconfig.RemoteGameFeedConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteH5HeaderInfo
import com.t.p.models.remoteconfig.RemoteH5HeaderInfoJsonAdapter
import com.t.p.models.remoteconfig.RemoteLaunchH5Config
import com.t.p.models.remoteconfig.RemoteLaunchH5ConfigByReferrer
import com.t.p.models.remoteconfig.RemoteLaunchH5ConfigByReferrerJsonAdapter
import com.t.p.models.remoteconfig.RemoteLaunchH5ConfigJsonAdapter
import com.t.p.models.remoteconfig.RemoteLotteryUrlData
import com.t.p.models.remoteconfig.RemoteLotteryUrlDataJsonAdapter
import com.t.p.models.remoteconfig.RemoteMainNativeAdTimeout
import com.t.p.models.remoteconfig.RemoteMainNativeAdTimeoutJsonAdapter
import com.t.p.models.remoteconfig.RemoteMainRightTop
import com.t.p.models.remoteconfig.RemoteMainRightTopJsonAdapter
import com.t.p.models.remoteconfig.RemoteNodeOvpnInfo
import com.t.p.models.remoteconfig.RemoteProductInfoData
import com.t.p.models.remoteconfig.RemoteProxyBlockList
import com.t.p.models.remoteconfig.RemoteProxyBlockListJsonAdapter
import com.t.p.models.remoteconfig.RemoteRwdAddTimeData
import com.t.p.models.remoteconfig.RemoteRwdAddTimeDataJsonAdapter
import com.t.p.models.remoteconfig.RemoteSubscribeInfo
import com.t.p.models.remoteconfig.RemoteSubscribeInfoJsonAdapter
import com.t.p.models.remoteconfig.RemoteWarmBootConfigData
import com.t.p.models.remoteconfig.RemoteWarmBootConfigDataJsonAdapter
import com.t.p.models.remoteconfig.ShortCutAppInfo

/**
 * Singleton that reads keys from FirebaseRemoteConfig and turns each into a typed value. When a
 * key is missing or does not parse, each getter returns a fixed fallback, null, an empty list or
 * an empty string. The getters read Firebase again on every call, so their results follow whatever
 * values Firebase currently holds. initialize registers a callback that copies several of these
 * values into ProtocolSettings after each fetch.
 */
class RemoteConfigHelper private constructor() {
    /**
     * Set only by initialize. updateVpnProtocolIfNeeded reads its context, so that method and the
     * fetch callback that calls it must not run before initialize. If they do, the lateinit access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appReportAndConfig: AppComponent

    companion object {
        /**
         * Created once, when the companion is first loaded. The private constructor keeps it the
         * only instance.
         */
        val instance = RemoteConfigHelper()
        /**
         * The instance property already gives Java callers a getInstance() getter on the
         * companion. Renaming this function to requireInstance on the JVM avoids a clash between
         * two methods with the same signature.
         */
        @JvmName("requireInstance")
        fun getInstance(): RemoteConfigHelper = instance
    }

    /**
     * Parses the ProductInfo key as a JSON array of product entries. The anonymous TypeToken
     * subclass keeps the element type available at runtime, which the generic List type alone
     * would lose to erasure.
     */
    private fun parseProductInfo():List<RemoteProductInfoData>? {
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString("ProductInfo")
        val itemListType = object : TypeToken<List<RemoteProductInfoData>>() {}.type

        // Any exception, including a failed cast when fromJson gives null, makes the try yield
        // null, and the elvis then returns null from the method. The cast checks only that the
        // result is a List, not the type of each element.
        val subscribeItemsData = try {
            JsonConverter().fromJson(remoteSettingVal, itemListType) as List<RemoteProductInfoData>
        } catch (e: Exception) {
            null
        } ?: return null

        Logger.debug("subscribeItemsDataString: $subscribeItemsData")

        for (subItem in subscribeItemsData) {
        }
        return subscribeItemsData
    }

    /**
     * Reads VpnConnectTimeout as text and parses it with toInt. Text that is not a whole number,
     * such as "30.5" or "abc", throws NumberFormatException, so the method returns 30. A value
     * like "45" gives 45.
     */
    private fun getVpnConnectTimeout(): Int {
        Logger.tag("RemoteConfigHelper").debug("getVpnConnectTimeout")
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString("VpnConnectTimeout")
        Logger.tag("RemoteConfigHelper").debug("remoteSettingVal: $remoteSettingVal")
        return try {
            remoteSettingVal.toInt()
        } catch (e: Exception) {
            30
        }
    }

    // True when appVersion is listed in the production versions of the given key
    private fun isEnabledByVersion(
        configKey: String,
        appVersion: String = "1.1.0"
    ): Boolean {
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString(configKey)
        Logger.tag("RemoteConfigHelper").debug("$configKey: $remoteSettingVal")
        return try {
            // With no appVersion argument, every caller compares against "1.1.0". For example,
            // production ["1.1.0", "1.2.0"] gives true, and ["1.2.0"] gives false.
            RemoteFeatureByVersionJsonAdapter(ApiClient.getMoshi())
                .fromJson(remoteSettingVal)
                ?.let {
                    // Compares whole strings against each listed entry, so "1.1" does not match
                    // "1.1.0", and a production list that is absent fails the let and gives false.
                    appVersion in it.production
                } ?: false
        } catch (e: Exception) {
            // Unlike the parse failures in several getters below, this one is logged as an error.
            // Malformed JSON therefore leaves the feature off.
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $configKey error"))
            false
        }
    }

    /**
     * Works out the protocol for the SIM-network countries from CountryVpnConfig and writes it to
     * ProtocolSettings only when it differs, ignoring case. For example, a stored "IPSEC" and a
     * new "ipsec" leave the stored value untouched, while a stored "ipsec" and a new "ovpn"
     * replace it.
     */
    private fun updateVpnProtocolIfNeeded() {
        // Needs appReportAndConfig.context, so this call depends on initialize having run first.
        val simCountries =
            ViewUtils.getStringArray(appReportAndConfig.context, "sim_network", false)
        // How the country list maps to a protocol string is decided by protocol() on the config
        // type, not here.
        val protocol = readCountryVpnConfig().protocol(simCountries)
        ProtocolSettings.getVpnProtocol().also {
            Logger.tag("RemoteConfigHelper").debug("updateVpnProtocolIfNeeded orig=$it new=$protocol")
            if (!protocol.equals(it, true)) {
                ProtocolSettings.setVpnProtocol(protocol)
            }
        }
        Logger.tag("RemoteConfigHelper").debug("VpnProtocol: ${ProtocolSettings.getVpnProtocol()}")
    }

    /**
     * Returns the production block of CountryVpnConfig. A parse exception, a null adapter result
     * or a missing production block gives the fallback, which is built from "ipsec", an empty list
     * and the list ["cn"].
     */
    private fun readCountryVpnConfig(): RemoteCountryVpnConfig.CountryVpnConfig {
        val configKey = "CountryVpnConfig"
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString(configKey)
        val fallback =
            RemoteCountryVpnConfig.CountryVpnConfig(
                "ipsec",
                emptyList(),
                listOf("cn")
            )
        Logger.tag("RemoteConfigHelper").debug("CountryVpnConfig: $remoteSettingVal")
        return try {
            RemoteCountryVpnConfigJsonAdapter(ApiClient.getMoshi())
                .fromJson(remoteSettingVal)
                ?.production
                ?: fallback
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $configKey error"))
            fallback
        }
    }

    /**
     * The true is used only when the call itself throws. A key that is simply absent does not
     * throw, so it gets whatever value Firebase returns for it.
     */
    private fun readAllowSelfProxyStatus(): Boolean {
        return try {
            FirebaseRemoteConfig.getInstance().getBoolean("AllowSelfProxyStatus")
        } catch (e: Exception) {
            true
        }
    }


    fun isNeverEnabled(): Boolean {
        return false
    }

    /**
     * This flag and the three below pass only a key, so each is checked against the default
     * version "1.1.0". All four give false on bad JSON.
     */
    fun isLimitCountryChinaUseEnabled(): Boolean {
        return isEnabledByVersion("EnableLimitCountryChinaUseByVersion")
    }

    fun isAutoNodeByVersionEnabled(): Boolean{
        return isEnabledByVersion("EnableAutoNodeByVersion")
    }

    fun isLotteryWhenVpnConnectedEnabled(): Boolean {
        return isEnabledByVersion("EnableLotteryWhenVPNConnectedByVersion")
    }


    fun isRwdAddTimeEnabled(): Boolean {
        return isEnabledByVersion("EnableRwdAddTimeByVersion")
    }

    fun enableForceDisconnectIfAppBackground(): Boolean {
        return try {
            // Off when the key is missing or unreadable.
            FirebaseRemoteConfig.getInstance().getBoolean("EnableForceDisconnectIfAppBackground")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Parses ProxyBlocklist and joins its production entries with newlines, so ["a.com", "b.com"]
     * becomes "a.com\nb.com". A parse exception, a null object or a null list all give "". An
     * empty production list also gives "", which makes "no list" and "empty list" look the same to
     * the caller.
     */
    private fun readProxyBlockList(): String {
        Logger.tag("RemoteConfigHelper").debug("getProxyBlockList")
        val obj = FirebaseRemoteConfig.getInstance().getString("ProxyBlocklist")
        Logger.tag("RemoteConfigHelper").debug("getProxyBlockObjectData: $obj")
        val data: RemoteProxyBlockList? = try {
            RemoteProxyBlockListJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            // Returns straight out of the function from inside the catch, so the join below never
            // runs on a failed parse.
            return ""
        }
        val list: List<String>? = data?.production
        return list?.joinToString("\n") ?: ""
    }

    /**
     * Parses IpsecDefaultNode as a JSON array of node entries. Any exception, including a failed
     * cast, gives an empty list, so callers cannot tell a malformed value from an array that is
     * really empty. Nothing is logged as an error here.
     */
    fun getIpsecDefaultNodes(): List<RemoteNodeOvpnInfo> {
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString("IpsecDefaultNode")
        val itemListType = object : TypeToken<List<RemoteNodeOvpnInfo>>() {}.type
        val parsedDataList = try {
            JsonConverter().fromJson(remoteSettingVal, itemListType) as List<RemoteNodeOvpnInfo>
        } catch (e: Exception) {
            emptyList()
        }
        Logger.tag("RemoteConfigHelper").debug("ipsec.paredDataList=$parsedDataList")
        return parsedDataList
    }

    /**
     * Same parsing and empty-list fallback as getIpsecDefaultNodes, but reads the OvpnDefaultNode
     * key. The two node lists can therefore be set apart from each other.
     */
    fun getOvpnDefaultNodes(): List<RemoteNodeOvpnInfo> {
        val remoteSettingVal = FirebaseRemoteConfig.getInstance().getString("OvpnDefaultNode")
        val itemListType = object : TypeToken<List<RemoteNodeOvpnInfo>>() {}.type
        val parsedDataList = try {
            JsonConverter().fromJson(remoteSettingVal, itemListType) as List<RemoteNodeOvpnInfo>
        } catch (e: Exception) {
            emptyList()
        }
        Logger.tag("RemoteConfigHelper").debug("ovpn.paredDataList=$parsedDataList")
        return parsedDataList
    }

    /**
     * The key name carries its own suffix, so a value stored under any other key name is not read.
     * A null return covers both a parse failure and an absent production block, and neither is
     * logged as an error.
     */
    fun getWarmBootConfig(): RemoteWarmBootConfigData.WarmBootConfig? {
        Logger.tag("RemoteConfigHelper").debug("getWarmBootConfig")
        val obj = FirebaseRemoteConfig.getInstance().getString("WarmBootAdConfig_v1_3_0")
        Logger.tag("RemoteConfigHelper").debug("warmBootConfigObjectData: $obj")
        val data: RemoteWarmBootConfigData? = try {
            RemoteWarmBootConfigDataJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * On a logged parse failure or a missing production block, returns a contract built from 4,
     * 30, 30 and 5. A production block that is present replaces all four values at once; it is not
     * merged field by field with the fallback.
     */
    fun getRwdAddTimeContract(): RemoteRwdAddTimeData.RwdAddTimeContract {
        val fallback = RemoteRwdAddTimeData.RwdAddTimeContract(
            4,
            30,
            30,
            5
        )
        val obj = FirebaseRemoteConfig.getInstance().getString("RwdAddTime")
        Logger.tag("RemoteConfigHelper").debug("RwdAddTime: $obj")
        val data: RemoteRwdAddTimeData? = try {
            RemoteRwdAddTimeDataJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse RwdAddTime error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * Reads EnableH5HeaderAcceptLanguage and returns its production block. Any parse failure gives
     * null without an error log, so callers must handle null.
     */
    fun getH5HeaderData(): RemoteH5HeaderInfo.HeaderData? {
        Logger.tag("RemoteConfigHelper").debug("getH5HeaderInfo")
        val obj = FirebaseRemoteConfig.getInstance().getString("EnableH5HeaderAcceptLanguage")
        Logger.tag("RemoteConfigHelper").debug("getH5HeaderInfoObjectData: $obj")
        val data: RemoteH5HeaderInfo? = try {
            RemoteH5HeaderInfoJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * The fallback selects "h5" and maps three providers: "none", "h5" and "okspin". The first two
     * use default ProviderDetails, and "okspin" carries a URL and "custom_tab". A production block
     * that is present replaces the whole contract, so its map is not merged with this one.
     */
    fun getMainRightTopContract(): RemoteMainRightTop.MainRightTopContract {
        val fallback = RemoteMainRightTop.MainRightTopContract(
            "h5",
            mapOf(
                "none" to RemoteMainRightTop.ProviderDetails(),
                "h5" to RemoteMainRightTop.ProviderDetails(),
                "okspin" to RemoteMainRightTop.ProviderDetails(
                    "https://s.oksp.in/v1/spin/tml?pid=YOUR_PLACEMENT_ID&appk=YOUR_APP_KEY&did=",
                    "custom_tab"
                )
            ),
        )
        val obj = FirebaseRemoteConfig.getInstance().getString("AdH5OnMainRightTop")
        Logger.tag("RemoteConfigHelper").debug("AdH5OnMainRightTop: $obj")
        val data: RemoteMainRightTop? = try {
            RemoteMainRightTopJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse AdH5OnMainRightTop error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * Falls back to a contract built from true, 1 and an empty list when parsing fails (logged) or
     * production is missing.
     */
    fun getAppUpdateContract(): RemoteAppUpdateData.AppUpdateContract {
        val fallback = RemoteAppUpdateData.AppUpdateContract(
            true,
            1,
            emptyList()
        )
        val obj = FirebaseRemoteConfig.getInstance().getString("AppUpdate")
        Logger.tag("RemoteConfigHelper").debug("AppUpdate: $obj")
        val data: RemoteAppUpdateData? = try {
            RemoteAppUpdateDataJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse AppUpdate error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * The fallback is false with an empty list. It is returned on a logged parse failure or on a
     * null production block.
     */
    fun getCountryAdConfig(): RemoteCountryAdConfig.CountryAdConfig {
        val objKey = "CountryAdConfig"
        val fallback = RemoteCountryAdConfig.CountryAdConfig(false, emptyList())
        val obj = FirebaseRemoteConfig.getInstance().getString(objKey)
        Logger.tag("RemoteConfigHelper").debug("CountryAdConfig: $obj")
        val data: RemoteCountryAdConfig? = try {
            RemoteCountryAdConfigJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $objKey error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * Returns the production block, or null without logging on any parse failure or a missing
     * block.
     */
    fun getFloatingButtonInfo(): RemoteFloatingButtonConfig.FloatingButtonInfo? {
        Logger.tag("RemoteConfigHelper").debug("getFloatingButtonConfig")
        val obj = FirebaseRemoteConfig.getInstance().getString("FloatingButtonConfig")
        Logger.tag("RemoteConfigHelper").debug("getFloatingButtonConfigObjectData: $obj")
        val data: RemoteFloatingButtonConfig? = try {
            RemoteFloatingButtonConfigJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * Same pattern as getFloatingButtonInfo, for the GameFeedConfig key.
     */
    fun getGameFeedData(): RemoteGameFeedConfig.GameFeedData? {
        Logger.tag("RemoteConfigHelper").debug("getGameFeedConfig")
        val obj = FirebaseRemoteConfig.getInstance().getString("GameFeedConfig")
        Logger.tag("RemoteConfigHelper").debug("getGameFeedConfigObjectData: $obj")
        val data: RemoteGameFeedConfig? = try {
            RemoteGameFeedConfigJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * Shares its adapter and result type with getH5LinkByReferrerOnBg but reads a different key,
     * so the two values are set apart from each other. Null means the value is missing or did not
     * parse.
     */
    fun getH5LinkByReferrer(): H5IconInfo? {
        Logger.tag("RemoteConfigHelper").debug("getH5LinkByReferrer")
        val obj = FirebaseRemoteConfig.getInstance().getString("EnableLaunchH5WhenVpnConnectedByReferrer")
        Logger.tag("RemoteConfigHelper").debug("getH5LinkByReferrerData: $obj")
        val data: RemoteLaunchH5ConfigByReferrer? = try {
            RemoteLaunchH5ConfigByReferrerJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * Reads the OnBg variant of the referrer key; failures give null without an error log.
     */
    fun getH5LinkByReferrerOnBg(): H5IconInfo? {
        Logger.tag("RemoteConfigHelper").debug("getH5LinkByReferrerOnBg")
        val obj = FirebaseRemoteConfig.getInstance().getString("EnableLaunchH5WhenVpnConnectedByReferrerOnBg")
        Logger.tag("RemoteConfigHelper").debug("getH5LinkByReferrerOnBgData: $obj")
        val data: RemoteLaunchH5ConfigByReferrer? = try {
            RemoteLaunchH5ConfigByReferrerJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * Parses EnableLaunchH5WhenVpnConnected with the non-referrer adapter. Its production block is
     * a ShortCutAppInfo rather than an H5IconInfo.
     */
    fun getLaunchH5Config(): ShortCutAppInfo? {
        Logger.tag("RemoteConfigHelper").debug("getLaunchH5Config")
        val obj = FirebaseRemoteConfig.getInstance().getString("EnableLaunchH5WhenVpnConnected")
        Logger.tag("RemoteConfigHelper").debug("getLaunchH5ConfigData: $obj")
        val data: RemoteLaunchH5Config? = try {
            RemoteLaunchH5ConfigJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return null
        }
        return data?.production
    }

    /**
     * Returns "" rather than null when the value is missing or malformed, so callers only need to
     * test for an empty string.
     */
    fun getLotteryUrl(): String {
        Logger.tag("RemoteConfigHelper").debug("getLotteryUrl")
        val obj = FirebaseRemoteConfig.getInstance().getString("LotteryUrl")
        Logger.tag("RemoteConfigHelper").debug("lotteryUrlObjectData: $obj")
        val data: RemoteLotteryUrlData? = try {
            RemoteLotteryUrlDataJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            return ""
        }
        return data?.production ?: ""
    }

    /**
     * Returns the production value as a Float, or 5.0f after a logged parse failure or a missing
     * production value.
     */
    fun getMainNativeAdTimeout(): Float {
        val objKey = "MainNativeAdTimeout"
        val fallback = 5.0f
        val obj = FirebaseRemoteConfig.getInstance().getString(objKey)
        Logger.tag("RemoteConfigHelper").debug("MainNativeAdTimeout: $obj")
        val data: RemoteMainNativeAdTimeout? = try {
            RemoteMainNativeAdTimeoutJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $objKey error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * The fallback contract holds the single value 5, used after a logged parse failure or when
     * production is absent.
     */
    fun getFakeAdTimeoutContract(): RemoteFakeAdTimeout.TimeoutContract {
        val objKey = "FakeAdTimeout"
        val fallback = RemoteFakeAdTimeout.TimeoutContract(
            5
        )
        val obj = FirebaseRemoteConfig.getInstance().getString(objKey)
        Logger.tag("RemoteConfigHelper").debug("FakeAdTimeout: $obj")
        val data: RemoteFakeAdTimeout? = try {
            RemoteFakeAdTimeoutJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $objKey error"))
            return fallback
        }
        return data?.production ?: fallback
    }

    /**
     * Falls back to 1L both on a logged parse failure and when the production value is absent.
     */
    fun getAnimateDuration(): Long {
        Logger.tag("RemoteConfigHelper").debug("getAnimateDuration")
        val obj = FirebaseRemoteConfig.getInstance().getString("AnimateDuration")
        Logger.tag("RemoteConfigHelper").debug("animateDurationObjectData: $obj")
        val data: RemoteAnimateDuration? = try {
            RemoteAnimateDurationJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse AnimateDuration error"))
            return 1L
        }
        return data?.production ?: 1L
    }

    /**
     * noConfig, made from false and an empty list, is returned on a logged parse failure or a
     * missing production block.
     */
    fun getSkipLaunchH5Config(): RemoteCountryH5Config.CountryH5Config {
        val objKey = "SkipLaunchH5Config"
        val noConfig = RemoteCountryH5Config.CountryH5Config(false, emptyList())
        val obj = FirebaseRemoteConfig.getInstance().getString(objKey)
        Logger.tag("RemoteConfigHelper").debug("SkipLaunchH5Config: $obj")
        val data: RemoteCountryH5Config? = try {
            RemoteCountryH5ConfigJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            Logger.tag("RemoteConfigHelper").error(ConfigParseException("RemoteConfig parse $objKey error"))
            return noConfig
        }
        return data?.production ?: noConfig
    }

    /**
     * Unlike the other getters, this returns the whole parsed object rather than its production
     * block. It gives null on any parse failure.
     */
    fun getSubscribeInfo(): RemoteSubscribeInfo? {
        val obj = FirebaseRemoteConfig.getInstance().getString("SubscribeInfo")
        val data: RemoteSubscribeInfo? = try {
            RemoteSubscribeInfoJsonAdapter(ApiClient.getMoshi()).fromJson(obj)
        } catch (e: Exception) {
            null
        }
        // Logs only when parsing succeeded. It reads the discount and original-price rates from
        // the subscribe block.
        data?.let {
            Logger.debug("RemoteConfigHelper_getSubscribeInfo: ${it.subscribe.discountRate}, ${it.subscribe.originalPriceRate}")
        }
        return data
    }

    /**
     * Stores the component before registering the callback. The callback reaches
     * updateVpnProtocolIfNeeded, which reads that field.
     */
    fun initialize(appReportAndConfig: AppComponent) {
        this.appReportAndConfig = appReportAndConfig
        // On each fetch the callback re-reads Firebase in this order: product info, self-proxy
        // status, proxy block list, connect timeout, then protocol. Each value is written to
        // ProtocolSettings before the next one is read.
        appReportAndConfig.onConfigFetched {
            parseProductInfo()
            ProtocolSettings.setAllowSelfProxyStatus(readAllowSelfProxyStatus())
            ProtocolSettings.setProxyBlockList(readProxyBlockList())
            ProtocolSettings.setVpnConnectTimeout(getVpnConnectTimeout())
            updateVpnProtocolIfNeeded()
            // Reads the status back from ProtocolSettings, so the log shows what was stored rather
            // than the raw remote value.
            Logger.tag("RemoteConfigHelper").debug("AllowSelfProxyStatus: ${ProtocolSettings.getAllowSelfProxyStatus()}")
        }
    }
}
