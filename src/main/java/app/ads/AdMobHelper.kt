/*
 * Starts the Google Mobile Ads SDK and measures how long its initialization takes. initAdMob
 * stamps the start time and logs an event, then hands a completion listener to
 * MobileAds.initialize. The SDK later calls onAdMobInitialized, which logs the adapter state, runs
 * the caller's callback and reports the elapsed time. startTimeMillis is the only state the two
 * steps share, so it must be set before initialize is called.
 */
package app.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import logging.Logger
import r2.SingletonHolder

class AdMobHelper private constructor(private val context: Context) {

    /**
     * Written by initAdMob and read in the completion callback; it stays zero until initAdMob
     * runs.
     */
    private var startTimeMillis = 0L

    fun initAdMob(onInitSuccess: () -> Unit = {}) {
        Logger.tag(TAG).log("initAdMobSDK")
        startTimeMillis = System.currentTimeMillis()
        EventReporter.getInstance().logEvent("admob_sdk_init")
        try {
            // An exception thrown synchronously here is swallowed, and in that case onInitSuccess
            // is not called.
            MobileAds.initialize(context) { initializationStatus ->
                onAdMobInitialized(onInitSuccess, initializationStatus)
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    private fun onAdMobInitialized(
        onInitSuccess: () -> Unit,
        initializationStatus: InitializationStatus
    ) {
        Logger.tag(TAG).log(
            "AdMob SDK init state: ${
                initializationStatus.adapterStatusMap["com.google.android.gms.ads.MobileAds"]?.initializationState
            }"
        )

        // Readiness only changes what is logged; the callback and the duration report below run
        // for any state.
        if (initializationStatus.adapterStatusMap["com.google.android.gms.ads.MobileAds"]?.initializationState == AdapterStatus.State.READY) {
            Logger.tag(TAG).log(
                "MobileAds init isReady!"
            )
        }

        onInitSuccess()

        // For example, a start at 1000 ms and a callback at 1350 ms report "350".
        val elapsedMillis = System.currentTimeMillis() - startTimeMillis
        Logger.tag(TAG).log("onSuccess: $elapsedMillis ms")
        EventReporter.getInstance().reportVpnDuration(
            "admob_sdk_int_success",
            "admob_sdk_init_duration",
            elapsedMillis.toString()
        )
    }

    companion object : SingletonHolder<AdMobHelper, Context>(::AdMobHelper) {

        const val TAG = "AdMobAdHelper"
    }
}
