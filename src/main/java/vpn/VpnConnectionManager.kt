/*
 * Drives one VPN connection from the UI side. It binds to the protocol's service, decides when to
 * fetch node data, show an ad and launch the system prepare flow, and turns the service's state
 * callbacks into VpnConnStateData posted on LiveData. The expected order is init() to build
 * protocolDelegate and follow protocol changes, then startCoreService() from a FragmentActivity to
 * register the launcher; only after that do toggleVpnSwitch() and the stop methods work, and
 * destroy() undoes both. A connect runs toggleVpnSwitch, then fetchNodeConnectInfo when profile 1
 * is not valid, then showCountryAdBeforeConnect and safeConnectLaunch, and the service answers
 * through stateChanged into updateState. The stamps connectTime, endTicket and lastTicket are
 * shared by all these paths and let updateState tell a stop the user asked for from an unexpected
 * one.
 */
package vpn

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.VpnApi
import com.app.lib.database.CommVpnProfile
import com.app.lib.database.CommVpnProfileDao
import com.app.lib.protocol.aidl.IVpnService
import com.app.lib.protocol.aidl.TrafficStats
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.network.request.RequestActionVpnConnect
import com.t.p.models.network.response.ResponseNodeListPro
import com.t.p.models.remoteconfig.H5IconInfo
import com.t.p.models.remoteconfig.ShortCutAppInfo
import com.vast.vpn.pro.R
import connection.ServiceBinder
import util.WeakProperty
import reporting.logError
import popup.dialog.SubscriptionResultDialog
import errors.MessageException
import ipsec.IpsecControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.node.NodeHelper
import ovpn.OvpnControl
import app.service.ServiceControl
import app.service.VpnPrepareContract
import settings.ProtocolSettings
import settings.PreferenceStoreListener
import store.PreferenceStore
import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.ads.RemoteConfigHelper
import app.ads.ToastHelper
import utils.getInstallReferrer
import utils.getMcc
import app.views.ViewUtils.hasValidConnection
import app.views.ViewUtils.skipLaunchH5
import app.views.ViewUtils.isNetworkAvailable
import app.views.ViewUtils.isUserSubscribed
import app.views.ViewUtils.openShortcut
import utils.logRemote
import utils.pickShortCutAppInfo
import utils.saveLastConnectTime
import utils.shouldShowCountryAdBeforeConnect
import java.io.IOException
import java.util.Locale

class VpnConnectionManager(application: Application) : ServiceBinder.Listener, PreferenceStoreListener {

    /**
     * Protocol controller built by initProtocolDelegate. It is lateinit, so any method that
     * touches it before init() throws UninitializedPropertyAccessException.
     */
    lateinit var protocolDelegate: ServiceControl
    /**
     * Set once by startCoreService. It is null before that and after destroy(), and
     * toggleVpnSwitch and forceDisconnect return early while it is null.
     */
    private var activityResultLauncher: ActivityResultLauncher<ServiceControl>? = null
    /**
     * The same contract object the launcher was registered with. showFakeConnecting asks it for a
     * synchronous result to learn whether a permission prompt is still needed.
     */
    private var protocolDialogLauncher: VpnPrepareContract? = null
    /**
     * The getter gets its own JVM name because the member function getTrafficStats() would
     * otherwise clash with the generated getter.
     */
    @get:JvmName("lastTrafficStats")
    var trafficStats: TrafficStats? = null
        private set

    /**
     * True while the UI shows a Connecting state posted by showFakeConnecting before the service
     * reports anything. While it is set, updateState drops Stopping and Stopped.
     */
    private var fakeConnectingNow = false
    /**
     * Stamp of the latest connect request from markConnectStart. It is also handed to the service
     * as its ticket, so a later state carrying the same ticket belongs to this attempt.
     */
    private var connectTime = 0L
    /**
     * Time Connected was last reached after a service-driven connect. Zero means no connection has
     * been seen since the last Revoke or Stopped.
     */
    private var lastTicket = 0L
    /**
     * Stamp of the latest disconnect the user asked for; markConnectStart sets it back to zero.
     */
    private var endTicket = 0L
    /**
     * Keeps showConnectError to one open dialog at a time; the dialog's close callback clears it.
     */
    private var dialogShown = false

    /**
     * Taken from the most recent activity passed to startCoreService and cleared by destroy. While
     * it is null, showConnectError shows nothing.
     */
    private var fragmentManager: FragmentManager? = null

    companion object

    private val serviceBinder = ServiceBinder(true)
    private val application = application as XApplication
    /**
     * Both LiveData fields use postValue because updates arrive from coroutine threads as well as
     * the main thread.
     */
    private val vpnStateLiveData = MutableLiveData<VpnConnStateData>()
    private val trafficStatsLiveData = MutableLiveData<TrafficStats>()
    /**
     * Named for the JVM so the getter does not clash with getVpnState(). This is the state shown
     * to the UI. It can differ from realVpnState while the Connected network check runs or a fake
     * Connecting is shown.
     */
    @get:JvmName("currentVpnState")
    var vpnState: VpnState = VpnState.Idle
        private set
    /**
     * Last state the service itself reported through stateChanged. testNetworkCapability and
     * syncConnectedFlag read this rather than vpnState.
     */
    private var realVpnState: VpnState = vpnState

    init {
        // Posts Idle so observers get a first value. No toast or dialog follows, because msg is
        // null and the message resource stays -1.
        updateState(vpnState, null, false, false, -1)
    }

    /**
     * Reports whether the platform's active network says it is connected; when there is no active
     * network the result is false. testNetworkCapability calls it on Dispatchers.IO.
     */
    private fun isConnectivityActive(): Boolean {
        val cm: ConnectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }


    /**
     * 检查当前所选的节点信息是否ready
     */
    private fun isDefaultProfileValid(): Boolean {
        // Profile id 1 is the one every profile lookup in this class reads.
        return isProfileValid(CommVpnProfileDao.getProfile(1L))
    }

    /**
     * Null counts as not valid; otherwise the profile's own isValid flag decides.
     */
    private fun isProfileValid(profile: CommVpnProfile?): Boolean {
        return if (profile != null) {
            dumpProfile("isValid")
            profile.isValid
        } else {
            Logger.tag("VpnFsm").warn("Check: profileId(1) is null")
            false
        }
    }

    /**
     * Runs on the IO coroutine started by scheduleLaunchByAppState. It opens the shortcut picked
     * from remote config only when that entry has autoLaunch true, the skip check passes, the user
     * is not subscribed and force-disconnect in background is off. Each failed check returns from
     * the let with a log line. A null context only logs.
     */
    private fun launchH5WhenConnectedOnBg(context: Context?): Unit = context?.let {
        Logger.tag("VpnFsm")
            .debug("launchH5WhenConnectedOnBg -> skipLaunchH5Config")
        if (skipLaunchH5(it)) {
            Logger.tag("VpnFsm").debug("launchH5WhenConnectedOnBg -> disableCountryH5Config return")
            return@let
        }
        val icons: H5IconInfo? = RemoteConfigHelper.instance.getH5LinkByReferrerOnBg()
        val appInfo: ShortCutAppInfo? = pickShortCutAppInfo(iconInfo = icons)
        val forceDisconnectOnBg = RemoteConfigHelper.instance.enableForceDisconnectIfAppBackground()
        Logger.tag("VpnFsm")
            .debug("launchH5WhenConnectedOnBg autoLaunch -> ${appInfo?.autoLaunch}")
        Logger.tag("VpnFsm")
            .debug("launchH5WhenConnectedOnBg link -> ${appInfo?.link}")
        Logger.tag("VpnFsm")
            .debug("launchH5WhenConnectedOnBg openLogic -> ${appInfo?.openLogic}")
        appInfo?.run {
            if (this.autoLaunch == true) {
                if (isUserSubscribed()) {
                    Logger.tag("VpnFsm").debug("launchH5WhenConnectedOnBg -> isUserSubscribed return.")
                    return@let
                }
                if (forceDisconnectOnBg) {
                    Logger.tag("VpnFsm")
                        .debug("launchH5WhenConnectedOnBg -> enableForceDisconnectIfAppBackground return.")
                    return@let
                }
                // Set before the shortcut opens; resetVpnSettings clears it again at the next
                // connect.
                ProtocolSettings.setH5Launched(true)
                //打开第三方应用
                openShortcut(it, this)
                EventReporter.instance.logEvent("vpn_connectback_browser")
                // is_default is "1" when the picked link equals the config's default link, and "0"
                // otherwise.
                EventReporter.instance.reportClick(
                    "launch_h5",
                    "is_default",
                    if (this.link == icons?.defaultLink) "1" else "0"
                )
            } else {
                Logger.tag("VpnFsm").debug("launchH5WhenConnectedOnBg -> autoLaunch disable.")
            }
        } ?: run {
            Logger.tag("VpnFsm").debug("launchH5WhenConnectedOnBg -> is null.")
        }
    } ?: Logger.tag("VpnFsm").debug("Context is null.")

    /**
     * Called after a service-driven connect reaches Connected. The coroutine waits 800 ms on an IO
     * thread and acts only if the stored app status reads "background". The closing log line runs
     * at once, before the wait ends.
     */
    private fun scheduleLaunchByAppState() {
        Logger.tag("VpnFsm").debug("lazyActionByAppState >>")
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                Thread.sleep(800)

                if (AppPreferences.getInstance().appStatus == "background") {
                    Logger.tag("VpnFsm")
                        .debug("launchPageWhenVpnConnectedOnBg -> App BACKGROUND")
                    launchH5WhenConnectedOnBg(application)
                } else {
                    Logger.tag("VpnFsm").debug("launchPageWhenVpnConnectedOnBg -> App FG")
                }
            }
        }
        Logger.tag("VpnFsm").debug("lazyActionByAppState <<")
    }


    /**
     * 连接前先展示国家广告，广告结束后再连接
     */
    private fun showCountryAdBeforeConnect() {
        // Every branch ends in safeConnectLaunch. It runs at once when no ad should or can be
        // shown, or later from the ad's hidden or display-failed callback.
        val canShowCountryAd = shouldShowCountryAdBeforeConnect(application, false)
        val alHelper = AppLovinAdHelper.getInstance(application)
        Logger.tag("countryAd->")
            .debug("readyConnectVpn showCountryAdBeforeVpnConnect=$canShowCountryAd")
        if (canShowCountryAd) {
            if (alHelper.hasRwAdUnit()) {
                Logger.tag("countryAd->").debug("isRwdAdReady @country_reward")
                // A false return means the ad did not start, so the connect runs right away
                // instead of waiting for a callback.
                if (!alHelper.showRwAd(
                    "country_reward",
                    onAdHidden = { safeConnectLaunch() },
                    onAdDisplayFailed = { _: String, _: Int, _: String -> safeConnectLaunch() },
                    reason = "readyConnectVpn.RwdAdReady"
                )) safeConnectLaunch()
            } else if (alHelper.hasIsAdUnit()) {
                Logger.tag("countryAd->").debug("isIsAdReady @country_inter")
                if (!alHelper.showIsAd(
                    "country_reward",
                    onAdHidden = { safeConnectLaunch() },
                    onAdDisplayFailed = { _: String, _: Int, _: String -> safeConnectLaunch() },
                    reason = "readyConnectVpn.IsAdReady"
                )) safeConnectLaunch()
            } else {
                Logger.tag("countryAd->").debug("Rwd or IS are not ready yet")
                safeConnectLaunch()
            }
        } else {
            safeConnectLaunch()
        }
    }


    /**
     * 状态重置
     */
    private fun resetVpnSettings() {
        // Clears per-connection limits before each connect or reload. Limits go to Int.MAX_VALUE,
        // the attempt count goes back to 1 and the retry count to 0, and auto-connect and the
        // H5-launched flag are turned off.
        ProtocolSettings.apply {
            setConnecting(false)
            setAppFirstStart(AppPreferences.getInstance().appFirstStart)
            setReconnectLimit(Int.MAX_VALUE)
            setTrafficLimit(Int.MAX_VALUE)
            setConnectAttempt(1)
            setAutoConnect(false)
            setH5Launched(false)
            setTimeLimit(Int.MAX_VALUE)
            setRetryCount(0)
        }
    }


    private fun reportConnectDuration(t: Long) {
        Logger.tag("VpnFsm").debug("reportVpnConnectDuration (t, st)=($t, $connectTime)")
        // Reports only when t matches the current connectTime, so a Connected from an older
        // attempt is not timed. Example: a connect stamped at 10_000 ms and Connected seen at
        // 13_500 ms sends "3500".
        if (t == connectTime) {
            val durationMills = System.currentTimeMillis() - t
            EventReporter.instance
                .reportVpnDuration("connect_duration", "connect_time", "$durationMills")
        }
    }

    //连接上之后的断开,需要填充断开错误，上次连接IP，位置
    private fun reportVpnConnectedThenDisconnect(reason: String) {
        Logger.tag("VpnFsm").error("reportVpnConnectedThenDisconnect!")
        // Reads ip and location from profile 1 at report time; both are sent as null when no
        // profile exists.
        val profile = CommVpnProfileDao.getProfile(1L)
        EventReporter.instance
            .reportVpnInfo(
                eventKey = "vpn_disconnect",
                subKey = "disconnect_reason",
                subValue = reason,
                key2 = "ip",
                value2 = profile?.ip?.decrypt(),
                key3 = "loc_name",
                value3 = profile?.locName?.decrypt()
            )
    }

    // 连接成功时的数据埋点
    private fun reportVpnStart() {
        // Success path: the event report, the local last-connect time, then reportToServer with
        // level 1 and progress 100.
        val profile = CommVpnProfileDao.getProfile(1L)
        EventReporter.instance
            .reportVpnInfo(
                eventKey = "vpn_connect",
                subKey = "connect_result",
                subValue = "success",
                key2 = "connect_fail_reason",
                value2 = "",
                key3 = "ip",
                value3 = profile?.ip?.decrypt(),
                key4 = "loc_name",
                value4 = profile?.locName?.decrypt(),
                key5 = "node_uuid",
                value5 = AppPreferences.getInstance().getUserId(),
                key6 = "api_type",
                value6 = profile?.apiType?.decrypt()
            )
        EventReporter.instance.logEvent("vpn_connect_success")
        saveLastConnectTime(application, System.currentTimeMillis())
        reportToServer(1, 100L)
    }

    private fun safeConnectLaunch() {
        Logger.tag("VpnFsm").debug("safeConnectLaunch **${protocolDelegate.name()}**")
        Logger.tag("VpnFsm").debug(" currMillis=${System.currentTimeMillis()}")
        Logger.tag("VpnFsm").debug("  endTicket=$endTicket")
        // Clears the stored connect, disconnect and reconnect counters, the per-connection
        // settings and the traffic before a fresh start.
        AppPreferences.getInstance().setConnectTime(0L)
        AppPreferences.getInstance().setDisconnectTime(0L)
        AppPreferences.getInstance().setReconnectCount(0)
        resetVpnSettings()
        trafficStats?.clear()
        try {
            serviceBinder.reset()
            // Launches the prepare contract with the delegate stamped by a new markConnectStart;
            // the result goes to onStartServiceResult. Any exception is only logged, so the UI
            // keeps whatever state was posted before.
            activityResultLauncher?.launch(protocolDelegate.withTicket(markConnectStart()))
        } catch (e: Exception) {
            Logger.tag("VpnFsm").exception(e.message?.let { MessageException(it) })
        }
    }

    // 每次按当前协议重新创建代理并重新绑定服务
    private fun initProtocolDelegate() {
        // Stops the previous delegate first so two protocol controllers do not run together, and
        // unbinds before rebinding to the new service class.
        if (this::protocolDelegate.isInitialized) {
            protocolDelegate.stop()
        }
        serviceBinder.disconnect(application)
        // "ovpn" selects OvpnControl. "ipsec" and any other value both fall back to IpsecControl.
        when (ProtocolSettings.getVpnProtocol()) {

            "ovpn" -> {
                protocolDelegate = OvpnControl(-1L, null)
                protocolDelegate.initialize(application)
            }

            "ipsec" -> {
                protocolDelegate = IpsecControl(-1L, null)
                protocolDelegate.initialize(application)
            }

            else -> {
                protocolDelegate = IpsecControl(-1L, null)
                protocolDelegate.initialize(application)
            }
        }
        // Rebinds with this manager as the listener and asks for traffic updates every 1000 ms.
        serviceBinder.connect(application, protocolDelegate.getServiceClass(), this)
        serviceBinder.setTrafficInterval(1000L)
    }

    /**
     * Second half of the Connected path; updateState calls it when networkChecked is false. With
     * connectivity, it re-enters updateState with networkChecked true, unless the service has
     * since reported Stopping or Stopped. Without connectivity, it shows a toast on the main
     * thread, drops the fake state, posts Stopped and tells the service to stop.
     */
    private fun testNetworkCapability(simulated: Boolean, ticket: Long) {
        Logger.tag(
            "VpnFsm"
        ).debug(
            "testNetworkCapability"
        )
        GlobalScope.launch {
            val hasValidConn: Boolean = withContext(Dispatchers.IO) { isConnectivityActive() }
            if (hasValidConn) {
                Logger.tag("VpnFsm")
                    .debug("testNetworkCapability hasValidConn=$hasValidConn stateFromSS=$realVpnState")
                if (realVpnState != VpnState.Stopping && realVpnState != VpnState.Stopped) {
                    Logger.tag("VpnFsm").debug("testNetworkCapability change to Connected")
                    updateState(VpnState.Connected, null, true, simulated, ticket)
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastHelper.instance.showResource(
                        application,
                        R.string.connect_error_desc, "0x971244"
                    )
                }

                stopFakeConnecting(-1L)
                updateState(VpnState.Stopped, null, false, simulated, -1)
                // Ticket -1 is never a connect or end stamp, so the Stopped this produces is not
                // reported as an unexpected disconnect.
                protocolDelegate.withTicket(-1).stop()
                AppPreferences.getInstance().setLastVpnConnectStatus(false)
            }
        }
    }

    /**
     *  外部调用vpn连接
     *  onTurnOn: UI 连接中 loading效果
     */
    @Synchronized
    fun toggleVpnSwitch(
        reloadOrConnect: Boolean = false,
        fromUser: Boolean = false,
        onTurnOn: ((Boolean) -> Unit) = {},
        reason: String
    ) {
        //未初始化
        if (activityResultLauncher == null) {
            logError("Need startCoreService first")
            return
        }
        Logger.tag("VpnFsm").debug(
            ">>> toggleVpnSwitch Curr.state=$vpnState reloadOrConnect=$reloadOrConnect"
                    + " fakeConnectingNow=$fakeConnectingNow endTicket=$endTicket reason=$reason"
        )
        //断开vpn
        if (vpnState.isActive || fakeConnectingNow) {
            // While active or fake connecting, reloadOrConnect reloads the running connection
            // under a fresh connect stamp. Otherwise this is a user disconnect stamped by
            // markEndTicket, so the Stopped that follows is not reported as unexpected.
            if (reloadOrConnect) {
                resetVpnSettings()
                // markConnectStart also zeroes endTicket, so a reload wipes any earlier
                // user-disconnect stamp.
                protocolDelegate.withTicket(markConnectStart()).reload()
                AppPreferences.getInstance().setConnectTime(0L)
                AppPreferences.getInstance().setDisconnectTime(0L)
            } else {
                stopFakeConnecting(markEndTicket())
                onTurnOn.invoke(false)
            }
            AppPreferences.getInstance().setLastVpnConnectStatus(false)
        } else {
            // 记录当前网络是否可用："1" 可用，"0" 不可用
            GlobalScope.launch {
                // Fire-and-forget: the result is stored once the IO check ends and does not gate
                // the connect below.
                val hasValidConn: Boolean =
                    withContext(Dispatchers.IO) { hasValidConnection(application) }
                AppPreferences.getInstance().beforeConnectStatus = if (hasValidConn) "1" else "0"
            }

            // Called before the profile check, so the UI shows loading even when the node fetch
            // later fails. Those failures end in stopFakeConnecting, which posts Stopped.
            onTurnOn.invoke(true)
            //连接vpn

            if (isDefaultProfileValid()) {
                dumpProfile("Ready to connect")
                showCountryAdBeforeConnect()
            } else {
                fetchNodeConnectInfo()
            }
        }

    }


    /**
     * 生成连接时间戳
     * return :connectTime
     */
    @Synchronized
    fun markConnectStart(): Long {
        // Setting connectTime and clearing endTicket together marks the newest action as a
        // connect. Example: a user disconnect stamped 5000, then a connect at 9000, leaves
        // connectTime 9000 and endTicket 0.
        connectTime = System.currentTimeMillis()
        endTicket = 0
        return connectTime
    }

    /**
     * 生成断开时间戳
     * return :endTicket
     */
    @Synchronized
    private fun markEndTicket(): Long {
        // Every stamped disconnect also asks NodeHelper to cancel pending work, so stopping while
        // node data loads goes through here.
        NodeHelper.instance.cancelPending()
        endTicket = System.currentTimeMillis()
        return endTicket
    }

    /**
     * 记录连接成功时间
     * return :lastTicket
     */
    @Synchronized
    private fun markLastTicket(): Long {
        // Read by updateState: lastTicket > 0 is what lets an unexplained Stopped count as a
        // disconnect after a real connection.
        lastTicket = System.currentTimeMillis()
        return lastTicket
    }

    /**
     * 流量更新
     */
    fun getTrafficStats(): TrafficStats? {
        return trafficStats
    }

    /**
     * 停止连接
     */
    fun stopFakeConnecting(ticket: Long) {
        // The exception is never thrown; it only carries the caller's stack into the trace log.
        val e = RuntimeException()
        Logger.tag("VpnFsm")
            .trace(e, "stopFakeConnectingIfNeeded fcn=$fakeConnectingNow $vpnState t=$ticket")

        // The service is told to stop only when something is running or faked. fakeConnectingNow
        // is cleared before updateState, so the fake-connecting filter does not drop the Stopped
        // posted next.
        if (vpnState.isActive || fakeConnectingNow) {
            protocolDelegate.withTicket(ticket).stop()
            AppPreferences.getInstance().setLastVpnConnectStatus(false)
        }
        fakeConnectingNow = false
        // fromUser is true here. With a ticket from markEndTicket the Stopped is silent. With -1
        // it is silent too, since only stamped tickets reach the unexpected-stop check.
        updateState(VpnState.Stopped, null, false, true, ticket)
    }

    /**
     * 更新网络连接状态
     */
    @Synchronized
    private fun updateState(
        newState: VpnState,
        msg: String? = null,
        networkChecked: Boolean = false,
        fromUser: Boolean = false,
        ticket: Long
    ) {
        // A msg other than null or "no_network" is shown as a toast; "no_network" is handled in
        // the Stopped branch below.
        if (!(msg == null || msg == "no_network")) {
            ToastHelper.instance
                .showToast(
                    application,
                    application.getString(R.string.vpn_bg_service_error, msg)
                )
        }
        Logger.tag("VpnFsm")
            .debug(
                "changeState=$newState msg=$msg networkChecked=$networkChecked" +
                        " fakeNow=${this.fakeConnectingNow} fromUser=$fromUser ticket=${ticket}"
            )

        // Connected is posted only after a connectivity check: unchecked calls go to
        // testNetworkCapability, which calls back here with networkChecked true. Every other state
        // is posted directly, except that Stopping and Stopped are dropped while a fake Connecting
        // is shown.
        when (newState) {
            VpnState.Connected -> {
                if (!networkChecked) {
                    testNetworkCapability(fromUser, ticket)
                } else {
                    fakeConnectingNow = false
                    vpnState = newState
                    Logger.tag("VpnFsm").info("postValue_2")
                    vpnStateLiveData.postValue(VpnConnStateData(newState, fromUser, fakeConnectingNow, System.currentTimeMillis()))
                    // Reports, lastTicket and the background shortcut run only for Connected
                    // reached through stateChanged and the network check. The Connected read on
                    // rebinding in onServiceConnected passes fromUser false and skips them.
                    if (fromUser) {
                        reportConnectDuration(ticket)
                        reportVpnStart()
                        markLastTicket()
                        scheduleLaunchByAppState()
                    }
                }
            }
            //2.断开和其他状态
            else -> {
                if (!this.fakeConnectingNow
                    // while fake connecting, Stopping/Stopped are ignored
                    || (newState != VpnState.Stopping && newState != VpnState.Stopped)
                ) {
                    vpnState = newState
                    // Stays -1 unless a case below picks a message; showConnectError ignores
                    // values <= 0.
                    var showMsgRes = -1

                    if (newState == VpnState.AuthFailed) {
                        ToastHelper.instance.showResource(
                            application,
                            R.string.connect_error_desc, "0x971245"
                        )
                        reportNetworkCapabilityFailed("service_auth_failed")
                    } else if (newState == VpnState.Timeout) {
                        ToastHelper.instance.showResource(
                            application,
                            R.string.connect_error_desc, "0x971246"
                        )
                        reportNetworkCapabilityFailed("service_conn_timeout")
                    } else if (newState == VpnState.Revoke) {
                        reportVpnConnectedThenDisconnect("service_conn_disconnect_by_other_vpn_connected")
                        showMsgRes = R.string.connection_error_other_vpn_occupy
                        // Clearing lastTicket keeps the Stopped that usually follows from being
                        // reported a second time as unknown.
                        lastTicket = 0
                    } else if (newState == VpnState.Stopped) {
                        Logger.tag("VpnFsm")
                            .debug("(connect, disconnect)=($connectTime, $endTicket) msg=$msg")

                        when {
                            msg == "no_network" -> {
                                Logger.tag("VpnFsm")
                                    .warn("Vpn seems disconnected by network lost")
                                reportVpnConnectedThenDisconnect("network_lost")
                                showMsgRes = R.string.connection_error_no_network
                            }
                            // Stops carrying ticket -1 get no report and no dialog.
                            ticket != -1L -> {
                                // Example: connect at 1000, Connected at 1800, user stop at 5000.
                                // The stop arrives with ticket 5000, which equals endTicket, so
                                // nothing is reported. A stop carrying ticket 1000 while endTicket
                                // is 0 shows the weak-network dialog instead.
                                if (ticket != connectTime && ticket == endTicket) {
                                    // the stop belongs to a disconnect the user asked for
                                } else {
                                    // An unexplained stop is reported only if a connect was
                                    // stamped, no end ticket is set (the user asked for no
                                    // disconnect), and Connected was reached at least once
                                    // (lastTicket > 0).
                                    if (connectTime != 0L
                                        && endTicket == 0L && lastTicket > 0) {
                                        Logger.tag("VpnFsm")
                                            .warn("Vpn seems disconnected from service")
                                        reportVpnConnectedThenDisconnect("unknown")

                                        showMsgRes = R.string.connection_error_weak_network
                                    }
                                }
                            }
                        }

                        // Cleared after every Stopped, so the next disconnect is judged against a
                        // fresh connection.
                        lastTicket = 0
                    }


                    // Also runs for states without a message, where the -1 makes it return at
                    // once.
                    showConnectError(showMsgRes)
                    Logger.tag("VpnFsm").info("postValue_3 state:$newState")
                    // Posted for Idle, Connecting and every other non-Connected state that passes
                    // the filter, always with fakeNow false.
                    vpnStateLiveData.postValue(
                        VpnConnStateData(newState, fromUser, false, System.currentTimeMillis())
                    )
                }
            }
        }
    }

    private fun dumpProfile(prefix: String) {
        // Logging only; it reads profile 1 from the DAO on each call.
        val profile = CommVpnProfileDao.getProfile(1L)
        profile?.let {
            Logger.tag("VpnFsm").verbose(
                "** $prefix => ${it.name} -- ${it.ip} ${it.locName}" + " `${it.method}`/`${it.route}` "
            )
        } ?: logError("Dump: profileId(1) is null")
    }


    /**
     * 通过API获取所选节点的连接信息，成功后开始连接
     */
    private fun fetchNodeConnectInfo() {
        val currNodeData: ResponseNodeListPro.NodeData? = NodeHelper.instance.getCurrentNode()
        // Paid nodes send the subscription's purchase token and order id, or empty strings without
        // a subscription. A free node for a user without a subscription sends "FREE-" plus the
        // device id and no token.
        val subscribePt = AppPreferences.getInstance()
            .getUserInfo().userSubscribeAllInfo?.subscription?.purchaseToken ?: ""
        var fid = AppPreferences.getInstance()
            .getUserInfo().userSubscribeAllInfo?.subscription?.orderId ?: ""
        var pt = subscribePt
        val deviceId = application.deviceUuidValue

        val isFreeNode = NodeHelper.instance.getCurrentNode()?.isFreeOrPro() == true
        val doFreeNodeFlag = isFreeNode && !isUserSubscribed()
        if (doFreeNodeFlag) {
            fid = "FREE-$deviceId"
            pt = ""
        }
        // True means there is no network: the toast is already shown, and the fetch stops before
        // any Connecting is posted.
        val networkUnavailable = checkNetworkAvailable()
        Logger.tag("VpnFsm")
            .debug(
                "fetchNodeConnectInfo isFreeNode=$doFreeNodeFlag pt=${if (pt.isEmpty()) "" else "***"} oid=$fid networkUnavailable=$networkUnavailable"
            )
        if (networkUnavailable) {
            return
        }

        // Shown before the API call so the UI reacts while node data loads. Every failure path
        // below clears it with stopFakeConnecting.
        showFakeConnecting()
        if (currNodeData != null) {
            NodeHelper.instance.getNodeConnectInfo(currNodeData, deviceId, pt, fid,
                onDataReady = {
                    if (it == null) {
                        logError("This should not happen: profile is null on getNodeConnectInfoOvpn()")
                    }
                    if (isProfileValid(it)) {
                        showCountryAdBeforeConnect()
                    } else {
                        stopFakeConnecting(-1L)
                        ToastHelper.instance
                            .showResource(
                                application,
                                R.string.connect_error_desc, "0x971243"
                            )
                    }
                },
                onDataFetchError = { failType, nodeUuid, apiType, httpCode, errCode, errMsg ->
                    Logger.tag("VpnFsm").error("onDataFetchError!")
                    stopFakeConnecting(-1L)
                    ToastHelper.instance
                        .showResource(
                            application,
                            R.string.connect_error_desc, "0x971242"
                        )
                    reportNetworkCapabilityFailed(
                        "ApiNodeConnectInfoError",
                        failType,
                        nodeUuid,
                        apiType,
                        httpCode,
                        errCode,
                        errMsg
                    )
                }
            )
        } else {
            // With no current node, the fake Connecting is cleared and nothing is fetched.
            stopFakeConnecting(-1L)
            logError("currNodeData is null skip connect.")
        }
    }

    // 网络不可用时提示并返回 true
    fun checkNetworkAvailable(): Boolean {
        // Returns the opposite of availability: true means the network is missing and a toast was
        // shown.
        val available = isNetworkAvailable(application)
        return if (!available) {
            ToastHelper.instance
                .showResource(
                    application,
                    R.string.error_desc, "0x971244"
                )
            true
        } else {
            false
        }
    }

    /**
     *  vpn初始化进行权限校验
     */
    fun showFakeConnecting() {
        // A fake Connecting is posted only when the contract answers synchronously with false, the
        // value onStartServiceResult also treats as success. A null or true answer means a system
        // prompt is still needed, and nothing is posted. Without a registered contract this does
        // nothing.
        val launcher = protocolDialogLauncher
        if (launcher != null) {
            val intent = launcher.getSynchronousResult(application, protocolDelegate.withTicket(-1))
            var needPrepared = true
            if (intent != null) {
                needPrepared = intent.value
            }
            if (!needPrepared) {
                Logger.tag("VpnFsm").debug("fakeConnecting now...")
                fakeConnectingNow = true
                Logger.tag("VpnFsm").info("postValue_1")
                vpnStateLiveData.postValue(
                    VpnConnStateData(VpnState.Connecting, true, fakeConnectingNow, System.currentTimeMillis())
                )
            }
        }
    }

    fun reportNetworkCapabilityFailed(
        reason: String,
        apiFailType: Int? = null,
        nodeUUid: String? = null,
        apiType: String? = null,
        httpCode: Int? = null,
        errorCode: Int? = null,
        exceptionMsg: String? = null
    ) {
        Logger.tag("VpnFsm").error("reportVpnNetworkCapabilityFailed!")

        val profile = CommVpnProfileDao.getProfile(1L)
        // Blank or null node ids fall back to the stored user id, the same value reportVpnStart
        // sends as node_uuid.
        val failedNodeUid = if (nodeUUid.isNullOrBlank()) AppPreferences.getInstance().getUserId() else nodeUUid
        NodeHelper.instance.markNodeFailed(failedNodeUid)
        // Level 0 tells the server the attempt failed; reportVpnStart sends level 1.
        reportToServer(0, 100L)
        // Timeouts get the configured timeout appended, so a 15 s setting gives
        // "service_conn_timeout_15s". API errors send an empty ip and prefer the api type from the
        // failed request over the stored profile's.
        EventReporter.instance.reportVpnInfo(
            eventKey = "vpn_connect",
            subKey = "connect_result",
            subValue = "fail",
            key2 = "connect_fail_reason",
            value2 = if (reason == "service_conn_timeout") "${reason}_${ProtocolSettings.getConnectTimeout()}s" else reason,
            key3 = "ip",
            value3 = if (reason == "ApiNodeConnectInfoError") "" else profile?.ip?.decrypt(),
            key4 = "loc_name",
            value4 = profile?.locName?.decrypt(),
            key5 = "node_uuid",
            value5 = failedNodeUid,
            key6 = "api_type",
            value6 = if (reason == "ApiNodeConnectInfoError" && !apiType.isNullOrBlank()) apiType else profile?.apiType?.decrypt()
        )
        // The second, API-only report is wrapped so that an exception from it only goes to remote
        // logging.
        try {
            Logger.tag("VpnFsm").error("reportVpnNetworkCapabilityFailed_reason: $reason")
            if (reason == "ApiNodeConnectInfoError") {
                Logger.tag("VpnFsm").error("reason == ApiNodeConnectInfoError")
                EventReporter.instance.reportVpnInfo(
                    "vpn_api_connect_error",
                    "api_fail_type",
                    apiFailType?.toString() ?: "",
                    "http_code",
                    httpCode?.toString() ?: "",
                    "error_code",
                    errorCode?.toString() ?: "",
                    "ip",
                    "",
                    "api_err_exception_msg",
                    exceptionMsg ?: "",
                    "node_uuid",
                    failedNodeUid,
                    "api_type",
                    apiType
                )
            }
        } catch (e: Exception) {
            e.message?.logRemote()
        }
    }

    /**
     * 上报给自己的服务器
     */
    @Throws(IOException::class)
    fun reportToServer(vpnLevel: Int, progress: Long) {
        // @Throws only adds IOException to the Java signature; the outcome of the request comes
        // back through the four callbacks below.
        Logger.tag("VpnFsm").debug("reportToOurServer!")
        val profile = CommVpnProfileDao.getProfile(1L)
        val defLocale: Locale = Locale.getDefault()
        // Arguments are positional, so their order must match RequestActionVpnConnect's
        // constructor; the client version goes out as the fixed text "1.1.0".
        val action = RequestActionVpnConnect(
            (profile?.ip?.decrypt()).toString(),
            AppPreferences.getInstance().getUid(),
            VpnApi.getVpnType(),
            vpnLevel,
            progress,
            AppPreferences.getInstance().getUserId(),
            "1.1.0",
            getInstallReferrer(application),
            defLocale.language,
            getMcc(),
            defLocale.country,
            (profile?.locName?.decrypt()).toString()
        )
        // The outcome is only logged; nothing here retries or changes state.
        VpnApi.instance.reportVpnConnect(
            action,
            { Logger.tag("VpnFsm").debug("Event report success!") },
            { "onDataFetchError".logRemote() },
            { "onApiResponseError".logRemote() },
            { "onCatchException".logRemote() }
        )
    }


    override fun onServiceDisconnected() {
        super<ServiceBinder.Listener>.onServiceDisconnected()
        Logger.tag("VpnFsm").debug("onServiceDisconnected")
        // A lost service connection drops the fake Connecting flag but posts no new state.
        fakeConnectingNow = false
    }

    override fun trafficUpdated(ticket: Long, stats: TrafficStats) {
        // Stored before posting, so the getters already return the new stats when observers
        // receive them.
        trafficStats = stats
        super<ServiceBinder.Listener>.trafficUpdated(ticket, stats)
        trafficStatsLiveData.postValue(stats)
    }

    override fun onBinderDied() {
        Logger.tag("VpnFsm").debug("onBinderDied")
        // Rebinds to the current delegate's service class; the service's state then comes back
        // through onServiceConnected.
        serviceBinder.disconnect(application)
        serviceBinder.connect(application, protocolDelegate.getServiceClass(), this)
    }

    override fun onServiceConnected(service: IVpnService) {
        // The service reports its state as a VpnState ordinal. A failed call is read as -1 and
        // shown as Idle.
        val state = try {
            service.state
        } catch (e: Exception) {
            -1
        }

        Logger.tag("VpnFsm").debug("onServiceConnected state=$state")
        // Connected is passed with networkChecked true, so a rebind to a running tunnel skips the
        // network check, and fromUser false skips the connect reports.
        val connected = state == VpnState.Connected.ordinal
        updateState(
            if (state != -1) VpnState.values()[state] else VpnState.Idle,
            null,
            connected,
            false,
            -1
        )
        if (application.getActivityCount() > 0) {
            removeNotification()
        }
    }


    override fun onPreferenceDataStoreChanged(dataStore: PreferenceStore, key: String) {
        when {
            "vpnProtocol".equals(key, true) -> {
                Logger.tag("VpnFsm").debug("onPreferenceDataStoreChanged key=$key")
                initProtocolDelegate()
                //切换协议则需要切换节点
                AppPreferences.getInstance().vpnNodeItemsPro = ResponseNodeListPro.DetailData.asEmpty().nodes
                AppPreferences.getInstance().lastConnectedNodePro = ResponseNodeListPro.NodeData.asEmpty()
                //强制重置当前profile
                NodeHelper.instance.resetProfile()
            }
        }
    }

    override fun stateChanged(state: VpnState, profileName: String?, msg: String?, ticket: Long) {
        Logger.tag("VpnFsm")
            .debug("stateChanged=$state ticket=$ticket fakeConnectingNow=$fakeConnectingNow")
        // Set before updateState so the network check sees the service's latest state. Service
        // states always take the unchecked path, so a Connected from here is verified first.
        realVpnState = state
        updateState(
            newState = state,
            msg = msg,
            networkChecked = false,
            true,
            ticket = ticket
        )
    }


    fun removeNotification() {
        Logger.tag("VpnFsm").debug("removeNotificationWhenForceUpdate")
        serviceBinder.removeNotification()
    }


    //页面销毁，资源释放，解绑service
    fun destroy() {
        Logger.tag("VpnFsm").debug("destroy")
        // Afterwards, toggleVpnSwitch and forceDisconnect return early until startCoreService
        // registers again, and protocol changes are no longer followed.
        serviceBinder.disconnect(application)
        protocolDialogLauncher = null
        activityResultLauncher = null
        fragmentManager = null
        ProtocolSettings.getDataStore()
            .unregisterChangeListener(this)
    }

    /**
     *  断开连接关闭vpn服务连接。
     */
    fun forceDisconnect() {
        if (activityResultLauncher == null) {
            logError("Need startCoreService first")
            return
        }

        Logger.tag("VpnFsm").debug("forceDisconnect Curr.state=$vpnState")
        // Unlike forceStop, this stops only a real active state. A fake Connecting just loses its
        // flag with no stop call, and nothing is posted here; the UI changes when the service
        // reports.
        if (vpnState.isActive) {
            protocolDelegate.withTicket(markEndTicket()).stop()
            AppPreferences.getInstance().setLastVpnConnectStatus(false)
        }
        fakeConnectingNow = false
    }

    fun syncConnectedFlag() {
        // Stores whether the service last reported Connected, whatever the UI currently shows.
        AppPreferences.getInstance().setLastVpnConnectStatus(realVpnState == VpnState.Connected)
    }

    /**
     * 连接状态初始化
     */
    fun init() {
        Logger.tag("VpnFsm").debug("init")
        ProtocolSettings.getDataStore()
            .registerChangeListener(this)
        // Must run before startCoreService and any toggle, since both use protocolDelegate, which
        // this creates.
        initProtocolDelegate()
    }

    /**
     * VPN连接的状态更新通知
     */
    fun observeVpnState(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<VpnConnStateData>
    ) {
        // Removing this owner's earlier observers first keeps repeated calls from stacking
        // observers.
        vpnStateLiveData.removeObservers(lifecycleOwner)
        vpnStateLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * 监听vpn 上下行信息
     */
    fun observeTrafficStats(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<TrafficStats>
    ) {
        // Same replace-then-observe pattern as observeVpnState.
        trafficStatsLiveData.removeObservers(lifecycleOwner)
        trafficStatsLiveData.observe(lifecycleOwner, observer)
        // Traffic paused by pauseTraffic comes back when the owner resumes.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) serviceBinder.reset()
        })
    }

    fun observeState(lifecycleOwner: LifecycleOwner, observer: Observer<VpnConnStateData>) =
        observeVpnState(lifecycleOwner, observer)

    fun observeTraffic(lifecycleOwner: LifecycleOwner, observer: Observer<TrafficStats>) =
        observeTrafficStats(lifecycleOwner, observer)

    /** Stops the service's traffic reports to the app until an observer resumes. */
    fun pauseTraffic() = serviceBinder.pause()

    /**
     * Null until the first trafficUpdated call.
     */
    val currTrafficStats: TrafficStats? get() = trafficStats


    /**
     * 状态通知
     */
    data class VpnConnStateData(
        val vpnState: VpnState,
        val fromUser: Boolean,
        val fakeNow: Boolean,
        val timestamp: Long
    ) {
        /**
         * Aliases for vpnState and timestamp.
         */
        val currentState: VpnState get() = vpnState
        val ts: Long get() = timestamp
    }

    /**
     * 获取当前vpn连接状态
     */
    fun getVpnState(): VpnState {
        return vpnState
    }

    fun getRealVpnState(): VpnState { return realVpnState }

    /**
     * The JVM name keeps this getter from clashing with the getState() function below.
     */
    @get:JvmName("state")
    val state: VpnState get() = vpnState

    fun getState(): VpnState = vpnState

    fun currentState(): VpnState = vpnState

    fun bindActivity(activity: FragmentActivity) = startCoreService(activity)

    /**
     * Always keeps reloadOrConnect false, so on an active or fake connection this disconnects
     * rather than reloads.
     */
    fun toggle(callback: (Boolean) -> Unit = {}, reason: String) =
        toggleVpnSwitch(fromUser = true, onTurnOn = callback, reason = reason)

    /** Stops at once, a fake Connecting included, as a user's disconnect does. */
    fun forceStop() = stopFakeConnecting(markEndTicket())

    @SuppressLint("ResourceType")
    @Synchronized
    private fun showConnectError(errorMsgResId: Int) {
        // Returns when no message was chosen (-1) or a dialog is already open.
        if (errorMsgResId <= 0 || dialogShown) {
            return
        }
        // dialogShown is set only when a fragment manager exists, so without one nothing is
        // tracked.
        fragmentManager?.let { fragmentManager ->
            dialogShown = true
            val dialog = SubscriptionResultDialog()
            dialog.setOnCloseCallback {
                dialogShown = false
                dialog.dismiss()
            }
            dialog.show(
                fragmentManager,
                application.getString(R.string.connection_error_title),
                application.getString(errorMsgResId)
            )
        }
    }

    fun startCoreService(activity: FragmentActivity) {
        val weakActivity by WeakProperty { activity }
        // Updated on every call, even when the launcher is already registered, so dialogs appear
        // on the latest activity.
        fragmentManager = activity.supportFragmentManager
        Logger.tag("VpnFsm").debug("ensureCoreService basedOn=${activity.componentName.className} $activityResultLauncher")
        // Only the first activity registers the launcher. androidx requires
        // registerForActivityResult before that activity is started, so this call belongs early in
        // its setup.
        if (activityResultLauncher == null) {
            val activityRegister = weakActivity
            activityRegister?.let {
                val contract = VpnPrepareContract { hasVpnCfg: Boolean ->
                    if (hasVpnCfg) {
                        application.getSkippedActivities().add("com.android.vpndialogs.ConfirmDialog")
                    }
                }.also { protocolDialogLauncher = it }
                activityResultLauncher =
                    it.registerForActivityResult(contract) { refused: Boolean? ->
                        onStartServiceResult(refused)
                    }
            }
            Logger.tag("VpnFsm").debug("result:  $activityResultLauncher")
            // Binds the same way initProtocolDelegate does, which is why init() must have built
            // protocolDelegate first.
            serviceBinder.connect(application, protocolDelegate.getServiceClass(), this)
            serviceBinder.setTrafficInterval(1000L)
        } else {
            Logger.tag("VpnFsm").debug("connect already done, skip")
        }
    }

    private fun onStartServiceResult(refused: Boolean?) {
        // Only an explicit false counts as success. True or null ends the fake Connecting and
        // posts Stopped with ticket -1, so no disconnect is reported.
        if (refused == false) {
            Logger.tag("VpnFsm").info("Start core service done")
        } else {
            logError("Start core service failure")
            stopFakeConnecting(-1)
        }
    }
}
