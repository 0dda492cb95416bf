/*
 * Works out which ad campaign and network an install is credited to, preferring a stored Google
 * campaign id, then a Facebook one, then the install campaign values, with "-1" meaning an id is
 * unset. fetchGoogleAdInfo reads the device advertising id off the main thread and stores it and
 * the limit-tracking flag on the application object. It then asks VpnApi for conversion info and
 * saves the first returned campaign to AppPreferences unless it matches a listed test campaign.
 * fetchFacebookAdInfo starts the Facebook SDK only while no Facebook campaign is cached.
 * markStartTime sets the timestamp used when reporting how long the Google lookup took.
 */
package app.ads

import android.content.Context
import android.os.Build
import app.api.VpnApi
import logging.Logger
import r2.SingletonHolder
import app.views.ViewUtils
import com.facebook.FacebookSdk
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.network.request.RequestAdConvertInfo
import com.t.p.models.network.response.ResponseAdConvertInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdvertisingHelper private constructor(private val appContext: Context) {
    /**
     * Pairs of (campaign id, campaign name); a response is treated as test data only when both
     * values match one entry.
     */
    private val testCampaigns = listOf(
        Pair(123456789123L, "My App Campaign"),
        Pair(123456789L, "My App Campaign"),
        Pair(10913330L, "Test Campaign")
    )

    companion object : SingletonHolder<AdvertisingHelper, Context>(::AdvertisingHelper) {
        // getCampaignId and getNetworkName check the same fields in the same order, so the id and
        // network name always come from one source. For example, with the Google id "-1" and the
        // Facebook id "42", this returns "42" and getNetworkName returns "facebook".
        fun getCampaignId(): String {
            // google -> facebook -> install campaign
            return when {
                AppPreferences.getInstance().googleCampaignId != "-1" -> {
                    AppPreferences.getInstance().googleCampaignId
                }

                AppPreferences.getInstance().facebookCampaignId != "-1" -> {
                    AppPreferences.getInstance().facebookCampaignId
                }

                else -> {
                    AppPreferences.getInstance().installCampaign
                }
            }
        }

        fun getNetworkName(): String {
            return when {
                AppPreferences.getInstance().googleCampaignId != "-1" -> {
                    "google"
                }

                AppPreferences.getInstance().facebookCampaignId != "-1" -> {
                    "facebook"
                }

                else -> {
                    AppPreferences.getInstance().installNetwork
                }
            }
        }
    }

    private val applicationContext = appContext.applicationContext
    /**
     * The cast throws ClassCastException at construction if the application object is not an
     * XApplication.
     */
    private val app = applicationContext as XApplication
    /**
     * Stays -1 until markStartTime runs; the Google success path subtracts it from the current
     * time.
     */
    private var startTimeMillis: Long = -1

    private fun requestGoogleCampaign() {
        // A stored Google id skips the request, so the network call repeats only until a real
        // campaign has been saved.
        if (AppPreferences.getInstance().googleCampaignId != "-1") {
            Logger.tag("AdvertisingHelper")
                .log("Using cached: googleCampaignId=${AppPreferences.getInstance().googleCampaignId} googleCampaignName=${AppPreferences.getInstance().googleCampaignName}")
            return
        }

        // TODO: 폰 이름 형식
        val defaultAgent =
            "AdMob/19.5.0 (Android" + Build.VERSION.SDK_INT + "; en_US; " + Build.MODEL + "; Build/" + Build.ID + "; Proxy)"
        Logger.tag("AdvertisingHelper").log("UA: $defaultAgent")

        // Reads app.advertisingId, which fetchGoogleAdInfo sets just before calling this method.
        val adConvertInfo = RequestAdConvertInfo(
            "first_open",
            app.advertisingId,
            "advertisingid",
            app.launchCount,
            "1.1.0",
            "Android " + Build.VERSION.RELEASE,
            "1.1.0",
            0.0,
            defaultAgent,
            "127.0.0.1"
        )

        Logger.tag("AdvertisingHelper").log("googleAdInfo req={${adConvertInfo}}")
        // Only the first element decides the outcome; the others are just logged. An empty list or
        // a test match sets the user property to "-1" and saves nothing, so the next call sends
        // the request again.
        VpnApi.getInstance().getAdConvertInfo(adConvertInfo, { dataList ->
            if (dataList.isEmpty().not()) {
                for ((i, info) in dataList.withIndex()) {
                    Logger.tag("AdvertisingHelper")
                        .log("googleAdInfo compaign [$i] (id, name)=(${info.campaignId}, ${info.campaignName})")
                }

                val info = dataList[0]
                if (isRealCampaign(info)) {
                    AppPreferences.getInstance().googleCampaignId = info.campaignId.toString()
                    AppPreferences.getInstance().googleCampaignName = info.campaignName
                    Logger.tag("AdvertisingHelper")
                        .log("From=google campaignId=${AppPreferences.getInstance().googleCampaignId} name=${AppPreferences.getInstance().googleCampaignName}")
                    EventReporter.getInstance()
                        .setUserProperty(
                            "campaign_name_cli_google",
                            AppPreferences.getInstance().googleCampaignName
                        )
                    EventReporter.getInstance()
                        .setUserProperty("network_name_cli", "google")
                    // Reports the milliseconds between markStartTime and the moment the campaign
                    // was saved.
                    EventReporter.getInstance().reportSourceS2S(
                        "get_source_time_s2s",
                        "time",
                        (System.currentTimeMillis() - startTimeMillis).toString()
                    )
                } else {
                    EventReporter.getInstance()
                        .setUserProperty("campaign_name_cli_google", "-1")
                    Logger.tag("AdvertisingHelper")
                        .log("googleAdInfo dataList first element is test data")
                }
            } else {
                EventReporter.getInstance().setUserProperty("campaign_name_cli_google", "-1")
                Logger.tag("AdvertisingHelper").log("googleAdInfo dataList is empty")
            }
        })
    }

    /**
     * Returns false only on an exact id and name match. For example, id 10913330 with any name
     * other than "Test Campaign" still counts as real.
     */
    private fun isRealCampaign(googleCampaign: ResponseAdConvertInfo.InfoData): Boolean {
        for (testCampaign in testCampaigns) {
            if (testCampaign.first == googleCampaign.campaignId && testCampaign.second == googleCampaign.campaignName) {
                return false
            }
        }

        return true
    }

    fun fetchFacebookAdInfo() {
        Logger.tag("AdvertisingHelper").log(">>> fetchFacebookAdInfo")
        if (AppPreferences.getInstance().facebookCampaignId != "-1") {
            Logger.tag("AdvertisingHelper")
                .log("Using cached: facebookCampaignId=${AppPreferences.getInstance().facebookCampaignId}")
            return
        }
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.fullyInitialize()
    }

    suspend fun fetchGoogleAdInfo(): Boolean {
        // The advertising id lookup blocks, so the whole body runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            Logger.tag("AdvertisingHelper").log(">>> fetchGoogleAdInfo")
            try {
                // The library's one-shot lookup binds the service and lets it go once it has read.
                val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                // Must be set before requestGoogleCampaign, whose request reads the advertising id.
                app.advertisingId = info.id.toString()
                app.setLimitAdTracking(if (info.isLimitAdTrackingEnabled) 1 else 0)
                Logger.tag("AdvertisingHelper")
                    .log("Done gaid=${info.id} limitedTracking=${info.isLimitAdTrackingEnabled}")
                requestGoogleCampaign()
                true
            } catch (e: Exception) {
                EventReporter.getInstance().setUserProperty("campaign_name_cli_google", "-1")
                ViewUtils.logError("fetchAdvertisingInfo failed")
                // A fixed id is stored so that later reads of app.advertisingId still find a
                // value.
                app.advertisingId = "00000000-0409-2021-0000-000000016888"
                app.setLimitAdTracking(0)
                Logger.tag("AdvertisingHelper").log("fetchAdvertisingInfo failed")
                false
            }
        }
    }

    /**
     * Call this before fetchGoogleAdInfo so the reported time is measured from this point.
     */
    fun markStartTime() {
        startTimeMillis = System.currentTimeMillis()
    }
}
