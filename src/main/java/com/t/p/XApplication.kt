/*
 * Serves as the process-wide Application: it sets up logging, preferences and SDKs in every
 * process, then, only in the app's main process, wires lifecycle tracking, ad and analytics
 * helpers and the VPN manager. A ProcessLifecycleOwner observer pushes foreground and background
 * marks into a three-slot queue whose sum decides whether a start is warm. ActivityTracker counts
 * activities and drives the app-open ad flow from the splash screen. On a cold start the splash
 * becomes currentActivity, an ad is reused or loaded, and MainActivity is launched when the ad
 * closes, fails, or a five-second protect timer runs out. The flags byPassAd, isShowingAd and
 * isAdLoading are shared across these callbacks and decide whether an ad is shown.
 */
package com.t.p

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.ApiClient
import app.ads.AdMobHelper
import app.ads.AdjustTracker
import app.ads.AdvertisingHelper
import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.ads.LoginRepository
import app.ads.NotificationHelper
import app.ads.RemoteConfigHelper
import app.ads.SyncJobScheduler
import app.views.ViewUtils
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.t.p.helper.AppPreferences
import com.t.p.ui.main.MainActivity
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sdk.SdkInitializer
import logging.Logger
import component.AppComponent
import component.AppComponentProvider
import vpn.VpnConnectionManager
import logging.LogTree

class XApplication : Application(), LifecycleObserver {

    /**
     * Built in a field initializer, so it exists before onCreate runs; initLogging and
     * initServices later call setUp and load on it.
     */
    val appComponent: AppComponent = AppComponentProvider.create(this)

    companion object {
        // Assigned first thing in onCreate in every process; reading it before that throws
        // UninitializedPropertyAccessException.
        lateinit var instance: XApplication

        // Java callers see this getter as requireInstance().
        @JvmName("requireInstance")
        fun getInstance(): XApplication = instance
        // Assigned only in the main-process part of onCreate, as is vpnFsm, so other processes
        // cannot read either without an exception.
        lateinit var deviceUuid: String
        lateinit var vpnFsm: VpnConnectionManager

        fun trackActivity(c: Class<Activity>) {
            // no-op
        }
    }

    var status: Int = -1
    private var advertisingIdField: String = ""
    private var protectTimer: CountDownTimer? = null

    var launchCount = 0

    /**
     * Holds the last three marks, 1 for foreground and -1 for background; created only in the main
     * process, before the lifecycle observer is added.
     */
    lateinit var appStartQueue: LinkedList<Int>

    /**
     * The five most recently resumed activity class names, padded with empty strings at start.
     */
    lateinit var activityQueue: LinkedList<String>

    /**
     * Warm means the last three marks sum to 1, that is foreground, background, foreground. Trace:
     * from [-1,-1,-1] the first ON_START gives [-1,-1,1], sum -1, cold; ON_STOP gives [-1,1,-1];
     * the next ON_START gives [1,-1,1], sum 1, warm. After that, each return to the foreground is
     * warm.
     */
    val isWarmBoot: Boolean
        get() = ( appStartQueue.sum() == 1 )

    var pendingCount: Int = 0

    interface ForegroundListener {
        fun onBackgroundChanged(isBackground: Boolean)
    }

    private var listener: ForegroundListener? = null

    fun setForegroundListener(listener: ForegroundListener?) {
        this.listener = listener
    }

    /**
     * A blank stored value yields the fixed fallback string, so readers never receive an empty ID.
     */
    var advertisingId: String
        get() = if (advertisingIdField.isBlank()) "00000000-0409-2021-0000-000000016888" else advertisingIdField
        set(value) { advertisingIdField = value }

    val deviceUuidValue: String get() = deviceUuid

    fun getVpnFsm(): VpnConnectionManager = vpnFsm

    /**
     * ActivityTracker increments this in onActivityCreated and decrements it in
     * onActivityDestroyed.
     */
    private var activityCount = 0
    private val skippedActivities = mutableSetOf<String>()
    private var limitAdTracking = 0

    /** Activities of the app that are created and not yet destroyed. */
    fun getActivityCount(): Int = activityCount

    /** Class names of outside activities (such as the VPN consent dialog) put in front of the app. */
    fun getSkippedActivities(): MutableSet<String> = skippedActivities

    fun setLimitAdTracking(value: Int) {
        limitAdTracking = value
    }


    private var appOpenAd: AppOpenAd? = null
    /**
     * Holds the splash screen during the cold-start ad flow; set in onActivityResumed and cleared
     * when the splash is destroyed.
     */
    private var currentActivity: Activity? = null
    private var adLoadTime: Long = 0L
    private var isShowingAd: Boolean = false
    private var isAdLoading: Boolean = false
    /**
     * When true, showAdMobOpenAd skips the ad; set by the protect timer, by a repeat request while
     * a load is in flight, and by backgrounding during the splash.
     */
    private var byPassAd: Boolean = false

    /**
     * An ad counts as usable only within four hours of loading: 3600000 * 4 = 14,400,000 ms,
     * measured against adLoadTime.
     */
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && Date().time - adLoadTime < 3600000 * 4
    }
    /**
     * Launches MainActivity from the given activity with request code 100 and the extra
     * keyFromWhere=fromSplash; with a null activity it only logs.
     */
    private fun startMainActivity(activity: Activity?) {
        activity?.apply {
            startActivityForResult(Intent(this, MainActivity::class.java).apply {
                putExtra("keyFromWhere", "fromSplash")
            }, 100)
        } ?: run {
            Logger.tag("xApplication").d("OpenAd-> currentActivity is null")
        }
    }
    /**
     * Gives the ad five seconds, with one-second ticks that only log. If it has not shown by then,
     * byPassAd blocks any later show and MainActivity starts; onAdShowedFullScreenContent cancels
     * the timer.
     */
    private fun startProtectTimer(){
        protectTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Logger.tag("xApplication").d("countDownTimer tick $millisUntilFinished")
            }
            override fun onFinish() {
                Logger.tag("xApplication").i("protectTimer CountDown Finish!")
                byPassAd = true
                startMainActivity(currentActivity)
            }
        }.start()
    }
    private fun initActivityQueue() {
        // Pre-filled with five empty strings so the queue is full from the start and every later
        // add drops the oldest entry.
        activityQueue = BoundedStringQueue().apply {
            for (i in 0..4) add("")
        }
    }

    private fun initServices() {
        // The component is loaded before remote config and the event reporter receive it.
        appComponent.load()
        RemoteConfigHelper.getInstance().initialize(appComponent)

        EventReporter.getInstance().init(appComponent)

        AdMobHelper.getInstance(this).initAdMob()

    }
    private fun initAppStartQueue() {
        // Three -1 marks make the starting sum -3, so the first foreground cannot count as warm.
        appStartQueue = BoundedIntQueue().apply {
            add(-1); add(-1); add(-1)
        }
    }

    private fun initLogging() { appComponent.setUp(); Logger.plant(LogTree()) }

    /**
     * Only add is bounded: once three items are held, the oldest is removed before appending, so
     * the size stays at three.
     */
    private class BoundedIntQueue : LinkedList<Int>() {
        override fun add(element: Int): Boolean {
            return if (size < 3) super.add(element) else { removeFirst(); super.add(element) }
        }
    }
    /**
     * Same policy as BoundedIntQueue with a limit of five.
     */
    private class BoundedStringQueue : LinkedList<String>() {
        override fun add(element: String): Boolean {
            return if (size < 5) super.add(element) else { removeFirst(); super.add(element) }
        }
    }

    /**
     * On API 28 and up, finds the running-process entry with this pid and compares its name with
     * the package name; if no entry matches, the name stays empty and the result is false. On
     * older APIs, or with a null list, it assumes the main process.
     */
    private fun isMainProcess(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes: List<ActivityManager.RunningAppProcessInfo>? = am.runningAppProcesses
            if (processes != null) {
                var currentProcess = ""
                val pid = android.os.Process.myPid()
                for (process in processes) {
                    if (process.pid == pid)  currentProcess = process.processName
                }
                return packageName == currentProcess
            }
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()
        // Captured before any setup so initAdjust receives the time the process began starting.
        val startTimestamp = System.currentTimeMillis()

        // Set before anything else so helpers reached from the later init calls can use
        // XApplication.instance.
        instance = this

        initLogging()

        //preferences
        AppPreferences.getInstance().initSharedPreferences(this)

        //sdkInitializer
        SdkInitializer.initialize(this)

        // Everything above runs in every process; everything below runs only in the main one.
        if (!isMainProcess()) return
        // Both queues must exist before addObserver, because the ON_START handler adds to
        // appStartQueue and reads isWarmBoot.
        initAppStartQueue()
        initActivityQueue()

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        deviceUuid = ViewUtils.getDeviceUuid(this)

        ApiClient.getInstance().initService()

        initServices()

        AppLovinAdHelper.getInstance(this).initSdk()

        AdjustTracker.getInstance(this).initAdjust(startTimestamp)
        NotificationHelper.getInstance(this).release()
        AdvertisingHelper.getInstance(this).markStartTime()
        // The advertising info fetch runs on GlobalScope, so onCreate does not wait for it.
        GlobalScope.launch { AdvertisingHelper.getInstance(this@XApplication).fetchGoogleAdInfo() }

        registerActivityLifecycleCallbacks(ActivityTracker(this))

        LoginRepository.getInstance().refreshLoginInfo()

        val preferences = AppPreferences.getInstance()
        // Records the first launch time once; a non-zero stored value is kept on later launches.
        if (preferences.appFirstStart == 0L) {
            preferences.appFirstStart = System.currentTimeMillis()
        }
        vpnFsm = VpnConnectionManager(this)

        vpnFsm.init()

        SyncJobScheduler.getInstance(this).stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        Logger.tag("xApplication").d("App in foreground")
        // The mark is added before isWarmBoot is read, so the check includes this start; only warm
        // starts log app_start.
        appStartQueue.add(1)
        AppPreferences.getInstance().appStatus = "foreground"
        if (isWarmBoot) {
            Logger.tag("xApplication").d(" [[ warmBoot: true ]]")
            EventReporter.getInstance().logEvent("app_start")
        } else {
            Logger.tag("xApplication").d(" [[ warmBoot: false ]]")
        }
        EventReporter.getInstance().markAppStart()
        listener?.onBackgroundChanged(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Logger.tag("xApplication").d("App in background")
        AppPreferences.getInstance().appStatus = "background"
        // Marks the flip to background; the next ON_START decides warmth from this entry.
        appStartQueue.add(-1)

        EventReporter.getInstance().reportAppDuration()

        listener?.onBackgroundChanged(true)
        //adMobOpenAd
        if ( currentActivity != null ) {
            Logger.tag("xApplication").d("isAdAvailable: ${isAdAvailable()} isShowingAd: $isShowingAd isAdLoading: $isAdLoading")
            // Backgrounding while the splash hosts the ad flow sets byPassAd, so an ad whose load
            // completes later is not shown.
            if (currentActivity!!.localClassName == "com.t.p.ui.login.SplashActivity") {
                Logger.tag("xApplication").d("App in background_byPassAd = true isShowingAd")
                AppPreferences.getInstance().isAdMobOpenAdShowed = false
                byPassAd = true
            }
        }
    }
    /**
     * Keeps the activity count, pairs Adjust.onPause and Adjust.onResume for session tracking,
     * fills activityQueue and hands the ad flow from the splash to MainActivity.
     */
    private class ActivityTracker(private val app: XApplication) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            app.activityCount++
            Logger.tag("xApplication").d(
                "[onActivityCreated] activity: ${activity.localClassName}@${activity.hashCode()}"
            )
        }

        override fun onActivityDestroyed(activity: Activity) {
            app.activityCount--
            Logger.tag("xApplication").d(
                "[onActivityDestroyed] activity: ${activity.localClassName}@${activity.hashCode()}"
            )
            Logger.tag("xApplication").d("OpenAd-> currentActivity: ${app.currentActivity}")
            // After the splash is gone currentActivity is null, so startMainActivity and the show
            // step only log.
            if ( activity.localClassName == "com.t.p.ui.login.SplashActivity") {
                app.currentActivity = null
            }
        }

        override fun onActivityPaused(activity: Activity) {
            Logger.tag("xApplication").d(
                "[onActivityPaused] activity: ${activity.localClassName}@${activity.hashCode()}"
            )

            @Suppress("UNCHECKED_CAST")
            XApplication.trackActivity(activity::class.java as Class<Activity>)

            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Logger.tag("xApplication").d("[onActivityResumed] activity: ${activity.localClassName}@${activity.hashCode()}")
            Logger.tag("xApplication").d("OpenAd-> currentActivity: ${app.currentActivity} @${app.isWarmBoot}")
            // On a cold start the resumed splash becomes the ad host and triggers the ad request.
            if(activity.localClassName == "com.t.p.ui.login.SplashActivity" && !app.isWarmBoot) {
                Logger.tag("xApplication").d("OpenAd-> activity.localClassName == SplashActivity && !appApplication.isWarmBoot()")
                app.currentActivity = activity
                app.requestAdMobOpenAd()
            }
            // When MainActivity resumes on a cold start, the splash that hosted the ad is
            // finished.
            if (activity.localClassName == "com.t.p.ui.main.MainActivity" && !app.isWarmBoot) {
                if ( app.currentActivity != null ) app.currentActivity!!.finish()
            }
            Adjust.onResume()

            // componentName.className is the fully qualified name, unlike localClassName used in
            // the checks above.
            app.activityQueue.add(activity.componentName.className)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger.tag("xApplication").d(
                "[onActivitySaveInstanceState] activity: ${activity.localClassName}@${activity.hashCode()}"
            )
        }

        override fun onActivityStarted(activity: Activity) {
            Logger.tag("xApplication").d("[onActivityStarted] activity: ${activity.localClassName}@${activity.hashCode()}")
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.tag("xApplication").d("[onActivityStopped] activity: ${activity.localClassName}@${activity.hashCode()}")
        }

    }
    /**
     * Three paths: a load already in flight sets byPassAd so its result is not shown; a cached ad
     * under four hours old is shown at once; otherwise the protect timer starts and a new load
     * begins.
     */
    private fun requestAdMobOpenAd() {
        Logger.tag("xApplication").d("OpenAd-> adMobOpenAdLoad  isAdAvailable: ${isAdAvailable()}")
        if (isAdLoading) {
            Logger.tag("xApplication").d("OpenAd-> adMobOpenAd isAdLoading")
            byPassAd = true
            return
        }
        if ( isAdAvailable() ) {
            Logger.tag("xApplication").d("OpenAd-> adMobOpenAd already loaded")
            showAdMobOpenAd()
            return
        }
        else {
            //start protect timer
            startProtectTimer()
            val loadCallback = object :AppOpenAd.AppOpenAdLoadCallback(){
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Logger.tag("xApplication").d("OpenAd-> onAppOpenAdFailedToLoad: ${loadAdError.message}")
                    // On a load failure the flow moves straight on to MainActivity.
                    isAdLoading = false
                    EventReporter.getInstance().reportImpression("admob_ad_load_failed"
                        ,"ad_fail_reason",loadAdError.message, "tag_id", "openAd")
                    startMainActivity(currentActivity)
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    Logger.tag("xApplication").d("OpenAd-> onAppOpenAdLoaded: ${ad.adUnitId}")
                    EventReporter.getInstance().reportImpression("admob_ad_load_success","tag_id", "openAd")
                    // Stores the ad and its load time, which isAdAvailable checks, then tries to
                    // show it.
                    this@XApplication.appOpenAd = ad
                    adLoadTime = Date().time
                    isAdLoading = false
                    Logger.tag("xApplication").d("OpenAd-> onAppOpenAdLoaded_time: ${Date().time},${System.currentTimeMillis()}")
                    showAdMobOpenAd()
                }

            }
            Logger.tag("xApplication").d("OpenAd-> AppOpenAd.load")
            EventReporter.getInstance().reportImpression("admob_load_ad","tag_id", "openAd")
            val openAdUnitId = "YOUR_ADMOB_OPEN_AD_UNIT_ID"
            Logger.tag("xApplication").d("OpenAd-> openAdUnitId: $openAdUnitId")
            AppOpenAd.load(this, openAdUnitId, AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
            // Set after load returns; both load callbacks clear it.
            isAdLoading = true
        }
    }
    private fun showAdMobOpenAd() {
        Logger.tag("xApplication").d(
            "OpenAd-> adMobOpenAdShow byPassAd: $byPassAd"
            + " isShowingAd:$isShowingAd isAdAvailable:${isAdAvailable()}"
        )
        Logger.tag("xApplication").d("OpenAd-> adMobOpenAdShow isUserSubscirbe: ${ViewUtils.isUserSubscribed()}")
        Logger.tag("xApplication").d("OpenAd-> adMobOpenAdShow checkChinaCountry(): ${ViewUtils.checkChinaCountry()}")
        // Returns without touching any flag or starting MainActivity when checkChinaCountry is
        // true.
        if (ViewUtils.checkChinaCountry() ) {
            Logger.tag("xApplication").d("OpenAd-> adMobOpenAdShow return -> checkChinaCountry()")
            return
        }
        // Any of these conditions skips the ad and clears the stored showed flag.
        if (isShowingAd || byPassAd || ViewUtils.isUserSubscribed()) {
            Logger.tag("xApplication").d("OpenAd-> adMobOpenAdShow byPassAd!")
            AppPreferences.getInstance().isAdMobOpenAdShowed = false
            return
        }

        val fullScreenContentCallback = object :FullScreenContentCallback(){
            // Cancelling the protect timer here stops it from launching MainActivity while the ad
            // is on screen.
            override fun onAdShowedFullScreenContent() {
                Logger.tag("xApplication").d("OpenAd-> onAdShowedFullScreenContent")
                //stop protect timer
                if ( protectTimer != null ) protectTimer!!.cancel()
                EventReporter.getInstance().reportImpression("admob_ad_show","tag_id", "openAd")
                isShowingAd = true
                AppPreferences.getInstance().isAdMobOpenAdShowed = true
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Logger.tag("xApplication").d("OpenAd-> onAdFailedToShowFullScreen: ${adError.message}")
                EventReporter.getInstance().reportImpression("admob_show_ad_failed","tag_id", "openAd")
                startMainActivity(currentActivity)
            }

            override fun onAdDismissedFullScreenContent() {
                Logger.tag("xApplication").d("OpenAd-> onAdDismissedFullScreenContent")
                EventReporter.getInstance().reportImpression("admob_ad_closed","tag_id", "openAd")
                // Clearing appOpenAd makes isAdAvailable false, so the next cold start loads a
                // fresh ad.
                appOpenAd=null
                isShowingAd = false
                AppPreferences.getInstance().isAdMobOpenAdShowed = false
                startMainActivity(currentActivity)
            }
        }
        // The ad is shown only when both an ad and a host activity exist; otherwise the step only
        // logs.
        appOpenAd?.apply {
            this.fullScreenContentCallback = fullScreenContentCallback
            currentActivity?.apply {
                Logger.tag("xApplication").d("OpenAd-> Show OpenAd")
                EventReporter.getInstance().reportImpression("admob_call_show","tag_id", "openAd")
                show(this)
            }?: run {
                Logger.tag("xApplication").d("OpenAd-> currentActivity is null")
            }
        }?: run {
            Logger.tag("xApplication").d("OpenAd-> appOpenAd is null")
        }
    }
}
