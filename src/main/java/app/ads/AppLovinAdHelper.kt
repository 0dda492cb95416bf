/*
 * Manages interstitial, rewarded and native ads through the AppLovin MAX SDK, keeping one info
 * record per ad unit id in three maps. While the VPN is connected, interstitial and rewarded loads
 * are redirected to the units named "_fake" by adUnitName, and the native policy picks the "_fake"
 * units to load. When showing, whichever unit is ready wins, with the fake unit checked first.
 * Each interstitial or rewarded load or show installs a new listener: it records timing on the
 * info and forwards SDK events to caller lambdas, and it reloads the unit after the ad is hidden
 * or retries a failed load with backoff. Native ads are rendered into a MaxNativeAdView kept on
 * the info, placed into a CardView's container, then marked dirty so the next request loads a
 * fresh one.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.AppLovinSdk
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.ad.applovin.MaxIsAdInfo
import com.t.p.models.ad.applovin.MaxNativeAdInfo
import com.t.p.models.ad.applovin.MaxRewardedInfo
import com.vast.vpn.pro.R
import vpn.VpnState
import logging.Logger
import app.views.ViewUtils
import app.views.addNativeAdView
import app.views.show
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * The constructor is private, so instances come through the companion. The held context is used
 * for SDK setup, native loaders, native views and the revenue trackers called from the listeners.
 */
class AppLovinAdHelper private constructor(private val context: Context) {

    /**
     * The companion passes the private constructor reference to SingletonHolder. Its activity
     * reference and logging helpers are shared by every listener and method below.
     */
    companion object Companion : r2.SingletonHolder<AppLovinAdHelper, Context>(::AppLovinAdHelper) {
        /**
         * Weakly holds the last Activity handed to a load, so later loads without an activity can
         * still create ad objects. It starts out holding null, so the first interstitial or
         * rewarded creation needs an activity argument. The weak reference does not keep the
         * activity alive, and once the activity is collected get() returns null.
         */
        private var sActivityRef: WeakReference<Activity?>? = WeakReference(null)

        /**
         * Turns a known unit id into a readable label for logs. For example, the real interstitial
         * id yields "is[...]" with the id inside the brackets, and an unlisted id yields
         * "unknownName[...]".
         */
        fun adUnitName(adUnitId: String): String {
            val name = when (adUnitId) {
                "b629b3ace7d62de4" -> "is_fake"
                "f766ef28d77e9993" -> "is"
                "55f65ac31228f534" -> "rw_fake"
                "e6cef2d34de6dc0a" -> "rw"
                "7b8aa2c38a4e32dc" -> "native_main_fake"
                "3aa6791ee3795ff6" -> "native_main"
                "859483562d1a9541" -> "native_disconnect_fake"
                "5bae7f9631974d24" -> "native_disconnect"
                "ea80a2b18a0252ac" -> "native_node_list_fake"
                "d911bc22fdb4df6e" -> "native_node_list"
                else -> "unknownName"
            }
            return "$name[$adUnitId]"
        }

        /**
         * Builds one debug line per SDK event. The unit label comes first, then the error if there
         * is one, then the network name, network placement and revenue of the ad.
         */
        private fun logAdEvent(
            tag: String,
            ad: MaxAd? = null,
            reward: MaxReward? = null,
            adUnitId: String? = "",
            error: MaxError? = null
        ) {
            val sb = StringBuilder()
            sb.append("$tag ==> ")
            // An explicit, non-blank adUnitId wins over the ad's own unit. Load failures supply
            // only the id, because no MaxAd exists for them.
            if (!adUnitId.isNullOrEmpty() && !adUnitId.isBlank()) {
                sb.append("adUnit=${adUnitName(adUnitId)} ")
            } else if (ad != null) {
                sb.append("adUnit=${adUnitName(ad.adUnitId)} plmt=${ad.placement} ")
            } else {
                sb.append("adUnit or maxAd is empty or null ")
            }
            if (error != null) {
                sb.append("error={(${error.code}), ${error.message}} ")
            }
            if (ad != null) {
                sb.append("nn=${ad.networkName} ").append("np=${ad.networkPlacement} ")
                    .append("r=${ad.revenue} ")
            } else {
                sb.append("maxAd is null ")
            }
            Logger.tag("AppLovinAdHelper").debug(sb.toString())
        }
    }

    /**
     * Returns the activity to build ad objects with. A non-null argument replaces the stored
     * reference and is returned. A null argument falls back to the stored reference. The result is
     * null when nothing usable is stored, and callers then skip creating the ad object.
     */
    private fun resolveActivity(activity: Activity?): Activity? {
        return if (activity != null) {
            // The argument is stored before it is read, so that later calls that pass no activity
            // can reuse it.
            sActivityRef = WeakReference(activity)
            val safeActivity = sActivityRef?.get()
            if (safeActivity == null) {
                Logger.tag("AppLovinAdHelper").warn("is-> activity is not null but sActivityRef.get is null")
                return null
            }
            safeActivity
        } else {
            if (sActivityRef == null) {
                Logger.tag("AppLovinAdHelper").warn("is-> sActivityRef and parameter activity both are null")
                return null
            }
            val safeActivity = sActivityRef?.get()
            if (safeActivity == null) {
                Logger.tag("AppLovinAdHelper").warn("is-> sActivityRef is not null but sActivityRef.get is null")
                return null
            }
            safeActivity
        }
    }

    /**
     * Listener for interstitial ad callbacks
     */
    open class InterstitialAdListener(
        private val adUnitId: String, private val helper: AppLovinAdHelper
    ) : MaxAdListener, MaxAdRevenueListener {

        /**
         * Every callback defaults to a no-op, so SDK events can be forwarded before any setter is
         * called. Each setter replaces the previous lambda.
         */
        private var onAdLoaded: () -> Unit = {}
        private var onAdDisplayed: ((String) -> Unit) = {}
        private var onAdDisplayFailed: ((String, Int, String) -> Unit) = { _, _, _ -> }
        private var onAdHidden: ((String) -> Unit) = {}
        private var onAdClicked: ((String) -> Unit) = {}

        fun setOnAdLoaded(onAdLoaded: () -> Unit) {
            this.onAdLoaded = onAdLoaded
        }

        fun setOnAdDisplayed(onAdDisplayed: ((String) -> Unit)) {
            this.onAdDisplayed = onAdDisplayed
        }

        fun setOnAdDisplayFailed(onAdDisplayFailed: ((String, Int, String) -> Unit)) {
            this.onAdDisplayFailed = onAdDisplayFailed
        }

        fun setOnAdHidden(onAdHidden: ((String) -> Unit)) {
            this.onAdHidden = onAdHidden
        }


        fun setOnAdClicked(onAdClicked: (String) -> Unit) {
            this.onAdClicked = onAdClicked
        }

        /**
         * Revenue from every paid impression goes to AdjustTracker, built from the helper's
         * context.
         */
        override fun onAdRevenuePaid(maxAd: MaxAd) {
            logAdEvent("is-> onAdRevenuePaid", maxAd)
            AdjustTracker.getInstance(helper.getContextValue()).trackAdRevenue(maxAd)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            logAdEvent("is-> onAdClicked", maxAd)

            val placement = maxAd.placement
            onAdClicked.invoke(placement)
        }

        /**
         * Stamps when the ad became available and how long that took since the request. adLoadTime
         * is set in loadIsAd. For example, a request at 1000 ms that loads at 4500 ms gives
         * adAvailDurTime = 3500. The info is looked up by this listener's unit, not by
         * maxAd.adUnitId.
         */
        override fun onAdLoaded(maxAd: MaxAd) {
            logAdEvent("is-> onAdLoaded", maxAd)

            val now = System.currentTimeMillis()
            helper.getIsAdInfo(adUnitId)?.let {
                it.adAvailTime = now
                it.adAvailDurTime = now - it.adLoadTime
            }

            onAdLoaded.invoke()
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            logAdEvent("is-> onAdDisplayed", maxAd)

            val placement = maxAd.placement
            onAdDisplayed.invoke(placement)
        }


        /**
         * A null error is replaced by code 168 and message "???", so the caller's lambda always
         * receives non-null values.
         */
        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError?) {
            logAdEvent("is-> onAdDisplayFailed", maxAd, error = error)

            val placement = maxAd.placement
            val safeErrorCode = error?.code ?: 168
            val safeErrorMessage = error?.message ?: "???"
            onAdDisplayFailed.invoke(placement, safeErrorCode, safeErrorMessage)
        }

        /**
         * After the ad closes, the caller's hide callback runs first. Then loadIsAd requests the
         * next ad for this unit, and that call installs a new listener with no-op callbacks. As a
         * result, the original caller hears nothing more. With the VPN connected the reload goes
         * to the fake unit, and without it a fake unit is not reloaded.
         */
        override fun onAdHidden(maxAd: MaxAd) {
            logAdEvent("is-> onAdHidden", maxAd)

            val placement = maxAd.placement
            onAdHidden.invoke(placement)

            helper.loadIsAd(adUnitId)
        }

        /**
         * The adUnitId parameter shadows the field only in this method. The retry uses the
         * constructor's unit through scheduleRetry.
         */
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            logAdEvent("is-> onAdLoadFailed", null, adUnitId = adUnitId)

            scheduleRetry()
        }

        /**
         * Increments retryAttempt and waits 2^min(6, attempt) seconds before reloading. Attempt 1
         * waits 2 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s. loadIsAd resets the
         * count to 0. The no-argument Handler posts to the calling thread's Looper.
         */
        private fun scheduleRetry() {
            helper.getIsAdInfo(adUnitId)?.let { info ->
                info.retryAttempt++
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, info.retryAttempt.toDouble())).toLong())
                Handler().postDelayed({ reloadAdDelayed(info) }, delayMillis)
            }
        }

        /**
         * Calls loadAd directly on the existing SDK object instead of going through loadIsAd. So
         * the listener, adLoadTime and retryAttempt are kept, and the VPN redirect is not checked
         * again.
         */
        private fun reloadAdDelayed(info: MaxIsAdInfo) {
            info.maxInterstitialAd.loadAd()
        }

    }

    /**
     * Listener for rewarded ad callbacks
     */
    open class RewardedAdListener(
        private val adUnitId: String, private val helper: AppLovinAdHelper
    ) : MaxRewardedAdListener, MaxAdRevenueListener {

        /**
         * Works the same way as the interstitial listener, plus a reward callback. All callbacks
         * default to no-ops until set.
         */
        private var onAdLoaded: () -> Unit = {}
        private var onAdDisplayed: ((String) -> Unit) = {}
        private var onAdDisplayFailed: ((String, Int, String) -> Unit) = { _, _, _ -> }
        private var onAdHidden: ((String) -> Unit) = {}
        private var onAdClicked: ((String) -> Unit) = {}
        private var onUserRewarded: ((String) -> Unit) = {}

        fun setOnAdLoaded(onAdLoaded: () -> Unit) {
            this.onAdLoaded = onAdLoaded
        }

        fun setOnAdDisplayed(onAdDisplayed: ((String) -> Unit)) {
            this.onAdDisplayed = onAdDisplayed
        }

        fun setOnUserRewarded(onUserRewarded: ((String) -> Unit)) {
            this.onUserRewarded = onUserRewarded
        }

        fun setOnAdDisplayFailed(onAdDisplayFailed: ((String, Int, String) -> Unit)) {
            this.onAdDisplayFailed = onAdDisplayFailed
        }

        fun setOnAdHidden(onAdHidden: ((String) -> Unit)) {
            this.onAdHidden = onAdHidden
        }


        fun setOnAdClicked(onAdClicked: (String) -> Unit) {
            this.onAdClicked = onAdClicked
        }

        /**
         * Paid revenue is forwarded to AdjustTracker in the same way as for interstitials.
         */
        override fun onAdRevenuePaid(maxAd: MaxAd) {
            logAdEvent("rw-> onAdRevenuePaid", maxAd)
            AdjustTracker.getInstance(helper.getContextValue()).trackAdRevenue(maxAd)
        }

        /**
         * A rewarded click also sends a tracker event and an EventReporter event, and only then
         * forwards the placement.
         */
        override fun onAdClicked(maxAd: MaxAd) {
            logAdEvent("rw-> onAdClicked", maxAd)
            AdjustTracker.getInstance(helper.getContextValue()).logStellarEvent("interstitial_tap")
            EventReporter.getInstance().logEvent("nonadsense_ad_click")

            val placement = maxAd.placement
            onAdClicked.invoke(placement)
        }

        /**
         * Records availability time and the request-to-load duration on the rewarded info. These
         * are the values that showRwAd later subtracts from.
         */
        override fun onAdLoaded(maxAd: MaxAd) {
            logAdEvent("rw-> onAdLoaded", maxAd)

            val now = System.currentTimeMillis()
            helper.getRwAdInfo(adUnitId)?.let {
                it.adAvailTime = now
                it.adAvailDurTime = now - it.adLoadTime
            }

            onAdLoaded.invoke()
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            logAdEvent("rw-> onAdDisplayed", maxAd)

            val placement = maxAd.placement
            onAdDisplayed.invoke(placement)
        }


        /**
         * A null error becomes code 168 and "???", so the caller's lambda never gets nulls.
         */
        override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError?) {
            logAdEvent("rw-> onAdDisplayFailed", maxAd, error = error)

            val placement = maxAd.placement
            val safeErrorCode = error?.code ?: 168
            val safeErrorMessage = error?.message ?: "???"
            onAdDisplayFailed.invoke(placement, safeErrorCode, safeErrorMessage)
        }

        /**
         * After closing, the unit is reloaded through loadRwAd. That replaces this listener, so
         * the caller's callbacks stop here.
         */
        override fun onAdHidden(maxAd: MaxAd) {
            logAdEvent("rw-> onAdHidden", maxAd)

            val placement = maxAd.placement
            onAdHidden.invoke(placement)

            helper.loadRwAd(adUnitId)
        }

        /**
         * Here the SDK's adUnitId is non-null, but the retry still uses the unit captured at
         * construction.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
            logAdEvent("rw-> onAdLoadFailed", null, adUnitId = adUnitId)

            scheduleRetry()
        }

        /**
         * The backoff is the same as for interstitials: 2, 4, 8, 16, 32, then 64 seconds for every
         * later attempt, counted on the rewarded info.
         */
        private fun scheduleRetry() {
            helper.getRwAdInfo(adUnitId)?.let { info ->
                info.retryAttempt++
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, info.retryAttempt.toDouble())).toLong())
                Handler().postDelayed({ reloadAdDelayed(info) }, delayMillis)
            }
        }

        /**
         * Reloads the same SDK object, keeping the current listener and retry count.
         */
        private fun reloadAdDelayed(info: MaxRewardedInfo) {
            info.maxRewardedAd.loadAd()
        }

        /**
         * Video start and completion are only logged. The reward is reported separately through
         * onUserRewarded.
         */
        override fun onRewardedVideoCompleted(maxAd: MaxAd) {
            logAdEvent("rw-> onRewardedVideoCompleted", maxAd)
        }

        override fun onRewardedVideoStarted(maxAd: MaxAd) {
            logAdEvent("rw-> onRewardedVideoStarted", maxAd)
        }

        /**
         * Sends a tracker event and passes the placement to the caller's reward lambda set in
         * showRwAd.
         */
        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            logAdEvent("rw-> onUserRewarded", maxAd, reward = maxReward)
            AdjustTracker.getInstance(helper.getContextValue()).logStellarEvent("video_show")

            val placement = maxAd.placement
            onUserRewarded.invoke(placement)
        }
    }


    /**
     * Listener for native ad callbacks
     */
    open class NativeAdListener(
        private val adUnitId: String,
        private val helper: AppLovinAdHelper,
        private val showIfReady: Boolean
    ) : MaxNativeAdListener(), MaxAdRevenueListener {

        /**
         * Revenue is tracked only when the SDK supplies a non-null ad.
         */
        override fun onAdRevenuePaid(ad: MaxAd?) {
            logAdEvent("native-> onAdRevenuePaid", ad)
            ad?.let {
                AdjustTracker.getInstance(helper.getContextValue()).trackAdRevenue(it)
            }
        }

        override fun onNativeAdClicked(adUnit: MaxAd?) {
            super.onNativeAdClicked(adUnit)
            logAdEvent("native-> onAdClicked", adUnit)
        }

        /**
         * A failed load clears the rendered view and the loading flag. isNativeAdReady then
         * returns false, and the next procNativeAd can start a new load instead of being held off
         * by isLoadingNow.
         */
        override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
            super.onNativeAdLoadFailed(adUnitId, error)

            logAdEvent("native-> onNativeAdLoadFailed", null, adUnitId = adUnitId, error = error)

            adUnitId?.let {
                helper.getNativeAdInfo(it)?.let { info ->
                    info.maxNativeAdRenderedView = null
                    info.isLoadingNow = false
                } ?: Logger.tag("AppLovinAdHelper").warn("native-> onNativeAdLoadFailed nativeAdInfo is null")
            } ?: Logger.tag("AppLovinAdHelper").warn("native-> onNativeAdLoadFailed adUnitId is null")
        }

        /**
         * Whether the ad is shown right away depends on the info's showIfReady, which loadNativeAd
         * refreshes on every call. The constructor's showIfReady appears only in this log line.
         */
        override fun onNativeAdLoaded(view: MaxNativeAdView?, maxAd: MaxAd?) {
            super.onNativeAdLoaded(view, maxAd)
            logAdEvent("native-> onNativeAdLoaded showIfReady=$showIfReady ", maxAd)

            // If the SDK gives no view, only a warning is logged and isLoadingNow stays true.
            // loadNativeAd then skips this unit until loadingOverTime reports the load as overdue.
            view?.let { nonNullView ->
                val nativeAdInfo = helper.getNativeAdInfo(adUnitId)
                // This return leaves onNativeAdLoaded entirely, because let is inline.
                if (nativeAdInfo == null) {
                    Logger.tag("AppLovinAdHelper").warn("native-> @$adUnitId onNativeAdLoaded nativeAdInfo is null")
                    return
                }

                // Disable the children of the media content view
                run {
                    // Each direct child of the media content group is made non-clickable and
                    // disabled.
                    for (i in 0 until nonNullView.mediaContentViewGroup.childCount) {
                        nonNullView.mediaContentViewGroup[i]?.isClickable = false
                        nonNullView.mediaContentViewGroup[i]?.isEnabled = false
                    }

                    // If image_view exists, disable them too
                    val imageView = nonNullView.mediaContentViewGroup.findViewById<ImageView>(
                        R.id.image_view
                    )
                    // If the layout's image_view is present, it is disabled along with its parent
                    // and grandparent. The try blocks swallow any exception, such as the one
                    // thrown when a parent is missing or is not a View.
                    imageView?.let { imgView ->
                        imgView.isClickable = false
                        imgView.isEnabled = false

                        // Try to disable parent views as well
                        try {
                            (imgView.parent as? View)?.isClickable = false
                            (imgView.parent as? View)?.isEnabled = false
                        } catch (_: Exception) {}

                        try {
                            (imgView.parent.parent as? View)?.isClickable = false
                            (imgView.parent.parent as? View)?.isEnabled = false
                        } catch (_: Exception) {}
                    } ?: Logger.tag("AppLovinAdHelper").warn("native-> R.id.image_view is not found")
                }

                // Disable other views
                nonNullView.iconImageView?.isClickable = false
                // The icon, title and body views are made non-clickable too, and are left enabled.
                nonNullView.titleTextView?.isClickable = false
                nonNullView.bodyTextView?.isClickable = false

                // This stored view is what showNativeAd inserts and what genListNativeAdView
                // returns.
                nativeAdInfo.maxNativeAdRenderedView = nonNullView

                // The previously loaded MaxAd for this unit is destroyed through the loader before
                // it is replaced, so each info holds only the newest ad.
                nativeAdInfo.maxAd?.let { nativeAdInfo.nativeAdLoader.destroy(it) }
                nativeAdInfo.maxAd = maxAd

                // The load time is stamped and the loading flag cleared. Clearing dirty lets
                // isNativeAdReady report the new view as ready.
                nativeAdInfo.adLoadedTime = System.currentTimeMillis()
                nativeAdInfo.isLoadingNow = false
                nativeAdInfo.dirty = false

                // The ad is shown at once into the root view stored by the latest caller. If that
                // view is null, showNativeAd logs it and returns.
                if (nativeAdInfo.showIfReady) {
                    helper.showNativeAd(nativeAdInfo.adRootView, nativeAdInfo.adUnitId, "onAdReady")
                }

                // Only node-list units announce readiness to observers. postValue can be called
                // from any thread, delivers on the main thread, and collapses several quick posts
                // into the last one.
                if (helper.nodeListAdUnits.contains(nativeAdInfo.adUnitId)) {
                    helper.adReadyLiveData.postValue(nativeAdInfo.adUnitId)
                }

            } ?: Logger.tag("AppLovinAdHelper").warn("native-> @$adUnitId onNativeAdLoaded maxNativeAdView is null")
        }
    }

    /**
     * The binder maps ids in the item_native_ad_lovin layout to the title, body, advertiser, icon,
     * media and button roles. A new view is built each time this is called, which happens only
     * when a unit's info is first created.
     */
    private fun createNativeAdView(): MaxNativeAdView {
        val binder =
            MaxNativeAdViewBinder.Builder(R.layout.item_native_ad_lovin).setTitleTextViewId(R.id.ad_title)
                .setBodyTextViewId(R.id.ad_desc).setAdvertiserTextViewId(R.id.adMarkView)
                .setIconImageViewId(R.id.ad_icon_media).setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_btn).build()
        return MaxNativeAdView(binder, context)
    }

    fun initSdk() {
        initAppLovinSdk(context)
    }

    /**
     * All three maps are keyed by unit id, and an entry is created on the first load of that unit.
     * Interstitial and rewarded entries are never removed. Native entries are cleared only by
     * cleanAllNativeAd.
     */
    private val interstitialInfos = mutableMapOf<String, MaxIsAdInfo>()
    private val rewardedInfos = mutableMapOf<String, MaxRewardedInfo>()
    private val nativeInfos = mutableMapOf<String, MaxNativeAdInfo>()
    // While set, procNativeAd shows ads that are ready but starts no new native loads.
    private var nativeLoadPaused = false

    /**
     * Receives only ids from nodeListAdUnits, posted when one of them finishes loading.
     */
    private val adReadyLiveData = MutableLiveData<String>()
    fun observeAdReady(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        adReadyLiveData.observe(lifecycleOwner, observer)
    }
    /**
     * Holds both node-list native units, fake and real. Either one loading triggers
     * adReadyLiveData.
     */
    private val nodeListAdUnits = listOf(
        "d911bc22fdb4df6e",
        "ea80a2b18a0252ac"
    )

    private var initStartTime = 0L
    /**
     * Sets the mediation provider and turns off the creative debugger and verbose logging before
     * initialization starts. The completion callback logs how many milliseconds initialization
     * took.
     */
    private fun initAppLovinSdk(context: Context) {
        initStartTime = System.currentTimeMillis()
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        AppLovinSdk.getInstance(context).settings.setCreativeDebuggerEnabled(false)
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(false)

        AppLovinSdk.getInstance(context).initializeSdk {
            val initCostTime = System.currentTimeMillis() - initStartTime
            Logger.tag("AppLovinAdHelper").debug("onSdkInitialized cost=$initCostTime ms")
        }
    }

    /**
     * Lets the listeners reach the context for AdjustTracker without holding it themselves.
     */
    fun getContextValue(): Context {
        return context
    }

    /**
     * True only when some interstitial unit is ready, because getInterstitialAdUnit returns ""
     * otherwise. isBlank already covers the empty case.
     */
    fun hasIsAdUnit(): Boolean {
        return getInterstitialAdUnit().let {
            !it.isBlank() && it.isNotEmpty()
        }
    }

    /**
     * Works like hasIsAdUnit, but also logs the chosen unit at warn level.
     */
    fun hasRwAdUnit(): Boolean {
        val rewardedAdUnit = getRewardedAdUnit()
        Logger.tag("AppLovinAdHelper").warn("rw-> $rewardedAdUnit")
        return !rewardedAdUnit.isBlank() && rewardedAdUnit.isNotEmpty()
    }

    /**
     * Returns true once showAd has been called on a ready unit. Whether the ad actually appeared
     * is reported later through the callbacks. The checks run in order. In the China case it calls
     * onAdBypassListener and returns false. If the open-ad flag in AppPreferences is set, it
     * returns false without the bypass callback. If no unit is ready, it starts a load and returns
     * false.
     */
    fun showIsAd(
        placement: String,
        onAdDisplayed: ((String) -> Unit) = {},
        onAdLoaded: () -> Unit = {},
        onAdClicked: ((String) -> Unit) = {},
        onAdHidden: ((String) -> Unit) = {},
        onAdDisplayFailed: ((String, Int, String) -> Unit) = { _, _, _ -> },
        onAdBypassListener: ((String) -> Unit) = {},
        reason: String
    ): Boolean {
        Logger.tag("AppLovinAdHelper").debug("is-> showIsAd checkChinaCountry(): ${ViewUtils.checkChinaCountry()}")
        if (ViewUtils.checkChinaCountry()) {
            Logger.tag("AppLovinAdHelper").debug("is-> showIsAd return -> checkChinaCountry()")
            onAdBypassListener(placement)
            return false
        }

        Logger.tag("AppLovinAdHelper").debug("is-> adMobOpenAdShowed: ${AppPreferences.getInstance().isAdMobOpenAdShowed}")
        if (AppPreferences.getInstance().isAdMobOpenAdShowed) {
            Logger.tag("AppLovinAdHelper").debug("is-> adMobOpenAdShowed return")
            return false
        }

        val realIsAdUnitId = getInterstitialAdUnit(isFromAct = true)
        if (realIsAdUnitId.isEmpty()) {
            // Requests the real unit. With the VPN connected, loadIsAd redirects the request to
            // the fake unit.
            loadIsAd("f766ef28d77e9993")
            return false
        }

        // This listener replaces the one installed at load time, so this caller's callbacks
        // receive this ad's display, click and hide events.
        val listener = InterstitialAdListener(realIsAdUnitId, this)
        listener.setOnAdLoaded(onAdLoaded)
        listener.setOnAdDisplayed(onAdDisplayed)
        listener.setOnAdDisplayFailed(onAdDisplayFailed)
        listener.setOnAdHidden(onAdHidden)
        listener.setOnAdClicked(onAdClicked)

        val info = getIsAdInfo(realIsAdUnitId)
        if (info != null) {
            info.listener = listener
            info.maxInterstitialAd.setListener(listener)
            info.maxInterstitialAd.setRevenueListener(listener)

            info.maxInterstitialAd.showAd(placement)
            // For example, a request at 1000 ms, availability at 4500 ms (adAvailDurTime 3500) and
            // a show at 10000 ms give placementDurTime 9000 and durDiffTime 5500. That 5500 is how
            // long the ad sat ready.
            info.placementDurTime = System.currentTimeMillis() - info.adLoadTime
            /**
             * adAvailDurTime is time interval from ad_request to ad_available
             * placementDurTime is time interval from ad_request to is placement(now)
             * It is not the time interval from ad_available to is placement(now)
             */
            info.durDiffTime = info.placementDurTime - info.adAvailDurTime

            Logger.tag("AppLovinAdHelper").debug("is-> showIsAd adUnit=${adUnitName(realIsAdUnitId)} plmt=$placement reason=$reason")
            return true
        } else {
            Logger.tag("AppLovinAdHelper").warn("is-> ${adUnitName(realIsAdUnitId)} is null in map, showIsAd failed.")
            return false
        }
    }

    /**
     * Picks the first ready unit, fake before real. When both are ready, the fake unit is
     * returned. An empty string means that neither is ready or neither has been created.
     */
    fun getInterstitialAdUnit(isFromAct: Boolean = false): String {
        getIsAdInfo("b629b3ace7d62de4")?.let {
            if (it.maxInterstitialAd.isReady) {
                Logger.tag("AppLovinAdHelper").debug("is-> POLICY::AD_UNIT_ID_IS_FAKE is ready")
                return "b629b3ace7d62de4"
            }
        }
        getIsAdInfo("f766ef28d77e9993")?.let {
            if (it.maxInterstitialAd.isReady) {
                Logger.tag("AppLovinAdHelper").debug("is-> POLICY::AD_UNIT_ID_IS is ready")
                return "f766ef28d77e9993"
            }
        }

        Logger.tag("AppLovinAdHelper").debug("is-> All are not ready.")
        return ""
    }

    /**
     * Creates the SDK object for the resolved unit if it doesn't exist yet, installs a new
     * listener that forwards only onAdLoaded, resets the retry count and starts a load.
     */
    fun loadIsAd(
        adUnitId: String, unsafeActivity: Activity? = null, onAdLoaded: () -> Unit = {}
    ) {

        var retAdUnit = adUnitId
        val vpnFlowIsOn = isVpnConnected()
        Logger.tag("AppLovinAdHelper").debug("is-> loadIsAd adUnit=${adUnitName(adUnitId)} vpn=$vpnFlowIsOn")
        // While the VPN is connected only the fake unit is loaded; without VPN the fake unit is skipped
        if (vpnFlowIsOn) {
            // With the VPN connected, every request loads the fake unit, whatever id was passed.
            retAdUnit = "b629b3ace7d62de4"
        } else {
            // Without the VPN, a request for the fake unit is dropped, and the real unit loads
            // normally.
            if (adUnitId == "b629b3ace7d62de4") {
                Logger.tag("AppLovinAdHelper").debug("is-> loadIsAd skip")
                return
            }
        }

        val listener = InterstitialAdListener(retAdUnit, this)
        listener.setOnAdDisplayed {}
        listener.setOnAdLoaded(onAdLoaded)
        listener.setOnAdDisplayed {}
        listener.setOnAdDisplayFailed { _, _, _ -> }
        listener.setOnAdHidden {}
        listener.setOnAdClicked {}

        // Creation needs an activity, given now or remembered earlier. Without one, nothing is
        // created and this call ends without loading.
        if (getIsAdInfo(retAdUnit) == null) {
            /**
             * First time to create the ad object
             */
            val safeActivity = resolveActivity(unsafeActivity)
            if (safeActivity == null) {
                Logger.tag("AppLovinAdHelper").warn("is-> safeActivity is null create MaxIsAd failed.")
                return
            } else {
                val maxInterstitialAd = MaxInterstitialAd(retAdUnit, safeActivity)
                // The null listener is only temporary. The block below installs the real one on
                // the new object.
                maxInterstitialAd.setListener(null)
                interstitialInfos[retAdUnit] = MaxIsAdInfo(retAdUnit, maxInterstitialAd, null)
            }
        }


        getIsAdInfo(retAdUnit)?.let {
            // Resetting the count here makes a fresh load start its backoff at 2 s again.
            it.retryAttempt = 0
            it.listener = listener
            it.maxInterstitialAd.setListener(listener)
            it.maxInterstitialAd.setRevenueListener(listener)

            /**
             * Load ad request time, for informational purposes
             * @param placementDurTime
             * @param adAvailDurTime
             * @param durDiffTime
             * will calc in showIsAd
             */
            it.adLoadTime = System.currentTimeMillis()

            it.maxInterstitialAd.loadAd()
            Logger.tag("AppLovinAdHelper").debug("is-> loadIsAd tobeLoadAdUnit=${adUnitName(retAdUnit)} done")
        } ?: run {
            Logger.tag("AppLovinAdHelper").warn("is-> loadIsAd tobeLoadAdUnit=${adUnitName(retAdUnit)} failed")
        }
    }

    /**
     * Replaces the stored listener's callbacks with no-ops, drops it and detaches it from the SDK
     * ad. The revenue listener stays attached. With no listener on the ad, a failed load no longer
     * schedules a retry.
     */
    fun resetIsAdListener(adUnitId: String) {
        Logger.tag("AppLovinAdHelper").debug("is-> resetIsAdListener adUnitId=$adUnitId")
        getIsAdInfo(adUnitId)?.let {
            it.listener?.setOnAdDisplayed {}
            it.listener?.setOnAdLoaded {}
            it.listener?.setOnAdDisplayed {}
            it.listener?.setOnAdDisplayFailed { _, _, _ -> }
            it.listener?.setOnAdHidden {}
            it.listener?.setOnAdClicked {}
            it.listener = null
            it.maxInterstitialAd.setListener(null)
        }
    }


    /**
     * Checks the rewarded units in the same order as getInterstitialAdUnit, fake first, and
     * returns "" when neither is ready.
     */
    fun getRewardedAdUnit(isFromAct: Boolean = false): String {
        getRwAdInfo("55f65ac31228f534")?.let {
            if (it.maxRewardedAd.isReady) {
                Logger.tag("AppLovinAdHelper").debug("rw-> POLICY::AD_UNIT_ID_RW_FAKE is ready")
                return "55f65ac31228f534"
            }
        }
        getRwAdInfo("e6cef2d34de6dc0a")?.let {
            if (it.maxRewardedAd.isReady) {
                Logger.tag("AppLovinAdHelper").debug("rw-> POLICY::AD_UNIT_ID_RW is ready")
                return "e6cef2d34de6dc0a"
            }
        }

        Logger.tag("AppLovinAdHelper").debug("rw-> All are not ready.")
        return ""
    }

    /**
     * Uses the same flow as showIsAd, with two differences. It also bypasses subscribed users,
     * calling onAdBypassListener for them. It does not check the open-ad flag. The extra
     * onRwdRewarded lambda receives the placement when the user earns the reward.
     */
    fun showRwAd(
        placement: String,
        onAdDisplayed: ((String) -> Unit) = {},
        onAdLoaded: () -> Unit = {},
        onAdClicked: ((String) -> Unit) = {},
        onAdHidden: ((String) -> Unit) = {},
        onAdDisplayFailed: ((String, Int, String) -> Unit) = { _, _, _ -> },
        onAdBypassListener: ((String) -> Unit) = {},
        onRwdRewarded: ((String) -> Unit) = {},
        reason: String
    ): Boolean {
        Logger.tag("AppLovinAdHelper").debug("rw-> showRwAd checkChinaCountry(): ${ViewUtils.checkChinaCountry()}")
        if (ViewUtils.checkChinaCountry()) {
            Logger.tag("AppLovinAdHelper").debug("rw-> showRwAd return -> checkChinaCountry()")
            onAdBypassListener(placement)
            return false
        }

        if (ViewUtils.isUserSubscribed()) {
            Logger.tag("AppLovinAdHelper").debug("rw-> isUserSubscribed: ${ViewUtils.isUserSubscribed()}")
            onAdBypassListener(placement)
            return false
        }

        val realRwAdUnitId = getRewardedAdUnit(isFromAct = true)
        if (realRwAdUnitId.isEmpty()) {
            // Asks for the real rewarded unit. loadRwAd swaps in the fake unit while the VPN is
            // connected.
            loadRwAd("e6cef2d34de6dc0a")
            return false
        }

        val listener = RewardedAdListener(realRwAdUnitId, this)
        listener.setOnAdLoaded(onAdLoaded)
        listener.setOnAdDisplayed(onAdDisplayed)
        listener.setOnAdDisplayFailed(onAdDisplayFailed)
        listener.setOnAdHidden(onAdHidden)
        listener.setOnAdClicked(onAdClicked)
        listener.setOnUserRewarded(onRwdRewarded)

        // If the ready unit has no info entry, the show fails and returns false.
        val info = getRwAdInfo(realRwAdUnitId)
        if (info != null) {
            info.listener = listener
            info.maxRewardedAd.setListener(listener)
            info.maxRewardedAd.setRevenueListener(listener)

            info.maxRewardedAd.showAd(placement)
            // This timing works the same way as in showIsAd. durDiffTime ends up as the time
            // between availability and the show.
            info.placementDurTime = System.currentTimeMillis() - info.adLoadTime
            /**
             * adAvailDurTime is time interval from ad_request to ad_available
             * placementDurTime is time interval from ad_request to rw placement(now)
             * It is not the time interval from ad_available to rw placement(now)
             */
            info.durDiffTime = info.placementDurTime - info.adAvailDurTime

            Logger.tag("AppLovinAdHelper").debug("rw-> showRwAd adUnit=${adUnitName(realRwAdUnitId)} plmt=$placement reason=$reason")
            return true
        } else {
            Logger.tag("AppLovinAdHelper").warn("rw-> ${adUnitName(realRwAdUnitId)} is null in map, showRwAd failed.")
            return false
        }
    }

    /**
     * Uses the same routing as loadIsAd. The VPN forces the fake rewarded unit, and a fake request
     * without the VPN is skipped.
     */
    fun loadRwAd(adUnitId: String, unsafeActivity: Activity? = null, onAdLoaded: () -> Unit = {}) {
        var retAdUnit = adUnitId
        val vpnFlowIsOn = isVpnConnected()
        Logger.tag("AppLovinAdHelper").debug("rw-> loadRwAd adUnit=${adUnitName(adUnitId)} vpn=$vpnFlowIsOn")
        // While the VPN is connected only the fake unit is loaded; without VPN the fake unit is skipped
        if (vpnFlowIsOn) {
            retAdUnit = "55f65ac31228f534"
        } else {
            if (adUnitId == "55f65ac31228f534") {
                Logger.tag("AppLovinAdHelper").debug("rw-> loadRwAd skip")
                return
            }
        }

        val listener = RewardedAdListener(retAdUnit, this)
        listener.setOnAdDisplayed {}
        listener.setOnAdLoaded(onAdLoaded)
        listener.setOnAdDisplayed {}
        listener.setOnAdDisplayFailed { _, _, _ -> }
        listener.setOnAdHidden {}
        listener.setOnAdClicked {}

        // The first load of a unit needs an activity. MaxRewardedAd.getInstance returns the SDK's
        // shared instance for that unit id.
        if (getRwAdInfo(retAdUnit) == null) {
            /**
             * First time to create the ad object
             */
            val safeActivity = resolveActivity(unsafeActivity)
            if (safeActivity == null) {
                Logger.tag("AppLovinAdHelper").warn("rw-> safeActivity is null create MaxRwAd failed.")
                return
            } else {
                val maxRewardedAd = MaxRewardedAd.getInstance(retAdUnit, safeActivity)
                maxRewardedAd.setListener(null)
                rewardedInfos[retAdUnit] = MaxRewardedInfo(retAdUnit, maxRewardedAd, null)
            }
        }

        getRwAdInfo(retAdUnit)?.let {
            // Resets the retry count, installs the new listener and stamps the request time before
            // calling loadAd.
            it.retryAttempt = 0
            it.listener = listener
            it.maxRewardedAd.setListener(listener)
            it.maxRewardedAd.setRevenueListener(listener)

            /**
             * Load ad request time, for informational purposes
             * @param placementDurTime
             * @param adAvailDurTime
             * @param durDiffTime
             * will calc in showRwAd
             */
            it.adLoadTime = System.currentTimeMillis()

            it.maxRewardedAd.loadAd()
            Logger.tag("AppLovinAdHelper").debug("rw-> loadRwAd tobeLoadAdUnit=${adUnitName(retAdUnit)} done")
        } ?: run {
            Logger.tag("AppLovinAdHelper").warn("rw-> loadRwAd tobeLoadAdUnit=${adUnitName(retAdUnit)} failed")
        }

    }

    /**
     * Only VpnState.Connected counts as connected, and every other state of the state machine
     * counts as not connected.
     */
    private fun isVpnConnected(): Boolean {
        return (XApplication.getInstance().getVpnFsm().currentState() == VpnState.Connected)
    }

    /**
     * For each known placement, a ready fake unit gives (true, fake), then a ready real unit gives
     * (true, real). Otherwise the result is (false, unit to load), using the fake unit when the
     * VPN is connected and the real one when it isn't. An unknown placement gives (false, ""),
     * which callers treat as an error. For example, "main" with the VPN off and only the fake unit
     * ready still returns (true, fake).
     */
    fun policyForNativeAd(placement: String): Pair<Boolean, String> {
        val vpnFlowIsOn = isVpnConnected()

        Logger.tag("AppLovinAdHelper").debug("native-> policyForNativeAd ## $placement ## vpn=$vpnFlowIsOn")

        when (placement) {
            "main" -> {
                if (isNativeAdReady("7b8aa2c38a4e32dc")) {
                    Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_MAIN_FAKE is ready ## $placement ##")
                    return Pair(true, "7b8aa2c38a4e32dc")
                } else {
                    if (isNativeAdReady("3aa6791ee3795ff6")) {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_MAIN is ready ## $placement ##")
                        return Pair(true, "3aa6791ee3795ff6")
                    } else {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY All are not ready## $placement ##")
                    }
                }
                return if (vpnFlowIsOn) {
                    Pair(false, "7b8aa2c38a4e32dc")
                } else {
                    Pair(false, "3aa6791ee3795ff6")
                }
            }

            "disconnect" -> {
                if (isNativeAdReady("859483562d1a9541")) {
                    Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_DISCONNECT_FAKE is ready ## $placement ##")
                    return Pair(true, "859483562d1a9541")
                } else {
                    if (isNativeAdReady("5bae7f9631974d24")) {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_DISCONNECT is ready ## $placement ##")
                        return Pair(true, "5bae7f9631974d24")
                    } else {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY All are not ready## $placement ##")
                    }
                }
                return if (vpnFlowIsOn) {
                    Pair(false, "859483562d1a9541")
                } else {
                    Pair(false, "5bae7f9631974d24")
                }
            }

            "node_list" -> {
                if (isNativeAdReady("ea80a2b18a0252ac")) {
                    Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_NODE_LIST_FAKE is ready ## $placement ##")
                    return Pair(true, "ea80a2b18a0252ac")
                } else {
                    if (isNativeAdReady("d911bc22fdb4df6e")) {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY::AD_UNIT_ID_NATIVE_NODE_LIST is ready ## $placement ##")
                        return Pair(true, "d911bc22fdb4df6e")
                    } else {
                        Logger.tag("AppLovinAdHelper").debug("native-> POLICY All are not ready## $placement ##")
                    }
                }
                return if (vpnFlowIsOn) {
                    Pair(false, "ea80a2b18a0252ac")
                } else {
                    Pair(false, "d911bc22fdb4df6e")
                }
            }

            else -> {
                return Pair(false, "")
            }
        }
    }

    /**
     * Each check that fails ends the call quietly: China, a null root view, a missing nativeAdView
     * container, or an ad that isn't ready. The root view is stored on the info before the
     * readiness check, so a load that finishes later can still show into it.
     */
    private fun showNativeAd(adRootView: CardView?, adUnitId: String, reason: String) {
        Logger.tag("AppLovinAdHelper").debug("native-> showNativeAd adUnit=${adUnitName(adUnitId)} reason=$reason")
        Logger.tag("AppLovinAdHelper").debug("native-> showNativeAd checkChinaCountry(): ${ViewUtils.checkChinaCountry()}")
        if (ViewUtils.checkChinaCountry()) {
            Logger.tag("AppLovinAdHelper").debug("native-> procNativeAd return -> checkChinaCountry()")
            return
        }

        if (adRootView == null) {
            Logger.tag("AppLovinAdHelper").warn("native-> adRootView is null, skip")
            return
        }
        getNativeAdInfo(adUnitId)?.adRootView = adRootView

        val nativeContainer = adRootView.findViewById<FrameLayout>(R.id.nativeAdView)
        if (nativeContainer == null) {
            Logger.tag("AppLovinAdHelper").warn("native-> nativeContainer is null, skip")
            return
        }

        if (!isNativeAdReady(adUnitId)) {
            Logger.tag("AppLovinAdHelper").warn("native-> adUnit=${adUnitName(adUnitId)} not ready, skip")
            return
        }

        // Makes the container's parent visible before the ad view is inserted.
        val group = nativeContainer.parent as View
        group.show()

        val nativeAdInfo = getNativeAdInfo(adUnitId)
        // After insertion the unit is marked dirty. isNativeAdReady then returns false for it, so
        // the next procNativeAd for that placement starts a new load.
        nativeAdInfo?.maxNativeAdRenderedView?.also {
            nativeContainer.addNativeAdView(it)
            markNativeAdDirty(adUnitId)
        }
    }

    /**
     * Returns the ready rendered view and its unit for use in a list, or (null, null). Unlike
     * showNativeAd it does not mark the unit dirty, so the same view stays ready until
     * markNativeAdDirty is called or a new load replaces it.
     */
    fun genListNativeAdView(placement: String): Pair<MaxNativeAdView?, String?> {
        Logger.tag("AppLovinAdHelper").debug("native-> genListNativeAdView placement=$placement")

        val (adExisted, adUnitId) = policyForNativeAd(placement)
        Logger.tag("AppLovinAdHelper").debug("native-> adUnit=${adUnitName(adUnitId)} adExist=$adExisted")
        if (adUnitId.isEmpty()) {
            Logger.tag("AppLovinAdHelper").warn("native-> PID is empty, should not happen")
            return Pair(null, null)
        }

        if (!isNativeAdReady(adUnitId)) {
            Logger.tag("AppLovinAdHelper").warn("native-> adUnitId=$adUnitId not ready, skip")
            return Pair(null, null)
        }

        val nativeAdInfo = getNativeAdInfo(adUnitId)
        nativeAdInfo?.let {
            // The !! relies on isNativeAdReady, just above, having confirmed that the rendered
            // view is non-null.
            val view = nativeAdInfo.maxNativeAdRenderedView!!
            return Pair(view, adUnitId)
        }

        return Pair(null, null)
    }


    /**
     * Passing a null root view means the ads are loaded or refreshed and nothing is displayed. The
     * "disconnect" placement is included only on request.
     */
    fun loadAllNativeAd(includeDisconnect: Boolean) {
        val positions = if (includeDisconnect) {
            listOf("main", "disconnect", "node_list")
        } else {
            listOf("main", "node_list")
        }
        for (position in positions) {
            procNativeAd(position, adRootView = null, reason = "loadAllNativeAd")
        }
    }

    /**
     * A non-null root view means that a ready ad is shown at once, or that one is shown when it
     * finishes loading. A ready ad with no root view leaves things unchanged. Pausing blocks only
     * new loads.
     */
    fun procNativeAd(placement: String, adRootView: CardView?, reason: String) {
        val showIfNativeAdReady = (adRootView != null)

        Logger.tag("AppLovinAdHelper").debug("native-> procNativeAd placement=$placement showIfReady=$showIfNativeAdReady vpn=${isVpnConnected()} reason=$reason")

        val (retAdExist, retAdUnitId) = policyForNativeAd(placement)
        Logger.tag("AppLovinAdHelper").debug("native-> adUnit=${adUnitName(retAdUnitId)} adExist=$retAdExist")
        if (retAdUnitId.isEmpty()) {
            Logger.tag("AppLovinAdHelper").warn("native-> adUnitId is empty, should not happen")
            return
        }

        if (retAdExist) {
            if (showIfNativeAdReady) {
                showNativeAd(adRootView, retAdUnitId, reason)
            }
        } else {
            if (nativeLoadPaused) {
                Logger.tag("AppLovinAdHelper").debug("native-> paused, no new load")
                return
            }
            loadNativeAd(retAdUnitId, adRootView, showIfNativeAdReady)
        }
    }

    /**
     * Returns true when a load was started. A unit with no info is treated as not loading and
     * overdue, so it always proceeds to creation.
     */
    private fun loadNativeAd(adUnitId: String, adRootView: CardView?, showIfNativeAdReady: Boolean): Boolean {
        val (isLoading, loadingOverTime) = getNativeAdInfo(adUnitId)?.let {
            Pair(it.isLoadingNow, it.loadingOverTime())
        } ?: Pair(false, true)

        Logger.tag("AppLovinAdHelper").debug("native-> loadNativeAd adUnitId=$adUnitId l=$isLoading lot=$loadingOverTime rootV=${if (adRootView == null) "null" else "not null"} showIfReady=$showIfNativeAdReady vpn=${isVpnConnected()}")

        // When a load is already running and not overdue, only the display target is updated, so
        // the later completion shows into the latest caller's view. For example, a call from
        // loadAllNativeAd with a null view replaces an earlier CardView, and the pending ad is
        // then not shown.
        if (isLoading && !loadingOverTime) {
            Logger.tag("AppLovinAdHelper").debug("native-> Already loading now, skip")
            getNativeAdInfo(adUnitId)?.let {
                it.showIfReady = showIfNativeAdReady
                it.adRootView = adRootView
            }
            return false
        }

        // The first load of a unit builds the loader and listener and stores an info that is
        // already marked as loading.
        if (getNativeAdInfo(adUnitId) == null) {
            val listener = NativeAdListener(adUnitId, this, showIfReady = showIfNativeAdReady)
            val nativeAdLoader = MaxNativeAdLoader(adUnitId, context)
            nativeAdLoader.setNativeAdListener(listener)
            nativeAdLoader.setRevenueListener(listener)
            nativeInfos[adUnitId] = MaxNativeAdInfo(
                adUnitId,
                nativeAdLoader,
                createNativeAdView(),
                null,
                adRootView = adRootView,
                adBeginLoadTime = System.currentTimeMillis(),
                isLoadingNow = true,
                showIfReady = showIfNativeAdReady
            )
        } else getNativeAdInfo(adUnitId)?.let {
            // A reused entry starts a new load for this caller, as a new one does.
            it.isLoadingNow = true
            it.adBeginLoadTime = System.currentTimeMillis()
            it.showIfReady = showIfNativeAdReady
            it.adRootView = adRootView
        }

        getNativeAdInfo(adUnitId)?.let {
            // Loads into the binder view made by createNativeAdView. The rendered result reaches
            // onNativeAdLoaded.
            it.nativeAdLoader.loadAd(it.maxNativeAdBinderView)
            return true
        } ?: run {
            return false
        }
    }

    /**
     * Ready means an info exists, it has a rendered view, and the ad is not expired, not dirty and
     * not overdue. For example, a shown ad (dirty) or a stalled load makes this false even if a
     * view is present.
     */
    private fun isNativeAdReady(adUnitId: String): Boolean {
        val nativeAdInfo = getNativeAdInfo(adUnitId)

        nativeAdInfo?.dump()
        if (nativeAdInfo != null && (nativeAdInfo.maxNativeAdRenderedView == null || nativeAdInfo.adExpired() || nativeAdInfo.dirty || nativeAdInfo.loadingOverTime())) {
            return false
        }

        return (nativeAdInfo != null && nativeAdInfo.maxNativeAdRenderedView != null)
    }

    fun getNativeAdInfo(adUnitId: String): MaxNativeAdInfo? {
        // A blank id, including an empty one, returns null instead of reaching the map.
        return if (adUnitId.isBlank() || adUnitId.isEmpty()) {
            null
        } else {
            nativeInfos[adUnitId]
        }
    }

    /**
     * Destroys each native loader and empties the map, so the next load for any unit builds a new
     * loader, listener and view.
     */
    fun cleanAllNativeAd() {
        Logger.tag("AppLovinAdHelper").debug("cleanAllNativeAd")
        nativeInfos.forEach {
            it.value.nativeAdLoader.destroy()
        }
        nativeInfos.clear()
    }

    /**
     * Only procNativeAd reads this flag. Ads that are already loaded can still be shown while it
     * is set.
     */
    fun setNativePaused(paused: Boolean) {
        Logger.tag("AppLovinAdHelper").debug("native-> setNativePaused paused=$paused")
        nativeLoadPaused = paused
    }

    /**
     * Marking an unknown unit does nothing. A dirty unit reports not ready until its next
     * successful load clears the flag.
     */
    fun markNativeAdDirty(adUnitId: String) {
        Logger.tag("AppLovinAdHelper").debug("native-> markNativeAdDirty adUnit=${adUnitName(adUnitId)}")

        getNativeAdInfo(adUnitId)?.dirty = true
    }

    /**
     * Blank ids return null. Otherwise the result is whatever loadIsAd stored, or null if the unit
     * was never created.
     */
    fun getIsAdInfo(adUnitId: String): MaxIsAdInfo? {
        return if (adUnitId.isBlank() || adUnitId.isEmpty()) {
            null
        } else {
            interstitialInfos[adUnitId]
        }
    }

    /**
     * This lookup for rewarded infos works the same way as getIsAdInfo, and its entries come from
     * loadRwAd.
     */
    fun getRwAdInfo(adUnitId: String): MaxRewardedInfo? {
        return if (adUnitId.isBlank() || adUnitId.isEmpty()) {
            null
        } else {
            rewardedInfos[adUnitId]
        }
    }

}
