/*
 * Drives the main VPN screen: a large connect switch that gives way to a compact connected bar,
 * the selected server card, a remaining-time reminder card, a game feed grid and several ad slots.
 * VPN state events from vpnFsm() pass through updateVpnSwitchButton into the switch animation. The
 * switch then calls back onStateChanged, which applies the connected or idle layout and starts the
 * post-connect chain: interstitial ad, rating dialog, then an H5 or lottery page. Node data from
 * NodeHelper fills the server card, and traffic events fill the speed text and the reminder card.
 * Network, foreground and lifecycle callbacks reload ads, or force-stop a connection still being
 * set up once the app is in the background.
 */
package com.t.p.ui.main

import ads.ConnectAdState
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseFragment
import app.ui.binding.MainFragmentBinding
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.AppHistorical
import com.t.p.models.network.response.ResponseNodeListPro
import com.t.p.models.network.response.UserSubscribeAllInfo
import com.t.p.models.remoteconfig.RemoteFloatingButtonConfig
import com.t.p.models.remoteconfig.RemoteGameFeedConfig
import com.t.p.models.remoteconfig.RemoteRwdAddTimeData
import com.t.p.models.remoteconfig.ShortCutAppInfo
import com.t.p.ui.dialog.RatingDialog
import com.t.p.ui.login.SplashActivity
import com.t.p.ui.widget.SwitchButtonLayout
import com.vast.vpn.pro.R
import app.views.ButtonUtils
import app.views.NavUtils
import common.TimeUtils
import app.views.ViewUtils
import app.views.hide
import app.views.makeInvisible
import app.views.loadNewsImage
import app.views.loadImageResource
import app.views.show
import vpn.VpnState
import popup.dialog.SubscriptionResultDialog
import gamefeed.GameFeedAdapter
import gamefeed.ShortcutRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.ads.AppLovinAdHelper
import app.ads.SyncJobScheduler
import app.ads.EventReporter
import app.ads.NotificationHelper
import app.ads.OkSpinHelper
import app.ads.RemoteConfigHelper
import nav.findNavControllerSafely
import network.NetworkStateProvider
import app.node.NodeHelper
import timeformat.toTimeText
import vpn.VpnConnectionManager

/**
 * Acts as its own listener for touches, switch animation state, app foreground changes and network
 * changes, so each callback below dispatches by comparing the source view or state rather than
 * holding separate listener objects.
 */
class MainFragment : BaseFragment<MainFragmentBinding>(R.layout.fragment_main), View.OnTouchListener,
    SwitchButtonLayout.StateListener, XApplication.ForegroundListener, NetworkStateProvider.NetworkStateListener {

    /**
     * Inflater reference that the BaseFragment generic contract asks for; most UI helpers below
     * check isBindingReady() before touching binding.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> MainFragmentBinding =
        MainFragmentBinding::inflate

    /**
     * The same string is logged as an event in onResume.
     */
    override val pageName: String
        get() = "start_page"

    /**
     * Press-scale group inside the large switch; onTouch and onClick identify it by reference
     * equality, so it must be assigned in initView before any touch arrives.
     */
    private lateinit var switchBtnTouchAreaNormal: ConstraintLayout

    /**
     * Same role as the normal area but inside the compact connected bar, whose presses animate
     * switchButtonSmall instead.
     */
    private lateinit var switchBtnTouchAreaSmall: FrameLayout

    /**
     * Two-second delay before the rating dialog; cancelled in onPause, so a pending dialog is
     * dropped when the page loses the foreground.
     */
    private var ratingTimer: CountDownTimer? = null

    /**
     * Assigned in onAttach, which runs before onStart, so the register and unregister calls in
     * onStart and onStop find it initialized.
     */
    private lateinit var networkStateProvider: NetworkStateProvider

    /**
     * Holds the delayed native-ad retry from loadNativeAd; each new call cancels the previous job
     * so only one retry is pending, and onDestroyView cancels it too.
     */
    private var nativeAdJob: Job? = null

    /**
     * Origin string from the pop-back result; the value "page" suppresses one automatic lottery
     * navigation and is then cleared by launchLotteryPageIfNeeded.
     */
    private var popBackWhere = ""

    /**
     * Re-checks game feed row visibility after every layout pass, since rows can become visible
     * without any scroll event.
     */
    private val gameFeedLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { reportGameFeedImpressions() }

    /**
     * True from the Connecting state until the switch animation reports back or a stop state
     * arrives; forceDisconnectIfAppBackground only acts while it is true, that is, while a
     * connection attempt is still in progress.
     */
    private var switchAnimating = false

    /**
     * Latest state event; onStateChanged copies its ts into processedVpnStateTs so the same event
     * counts as handled if it is delivered again.
     */
    private var vpnStateEvent: VpnConnectionManager.VpnConnStateData? = null

    /**
     * Cancelled in onDestroyView together with the other view-bound work.
     */
    private var adTimer: CountDownTimer? = null

    /**
     * Caps how long the connect flow waits for an interstitial: when it finishes it marks
     * ConnectAdState finished even if no ad loaded; a loaded ad cancels it first, and onPause
     * cancels it.
     */
    private var fakeAdAbandonTimer: CountDownTimer? = null
    /**
     * Wall-clock time of the last Connected state, or 0 after a stop; showPreLoadInterstitialAd
     * measures ad display delay from it only when it is non-zero.
     */
    private var connectStartTime = 0L
    /**
     * elapsedRealtime of the last accepted switch tap, used for the one-second debounce in
     * onClick; the clock is monotonic, so changing the device time does not affect it.
     */
    private var lastClickTime = 0L

    /**
     * Read once when the fragment is constructed, so a remote config change takes effect only in a
     * new instance; gates both the reminder card and prepareRwdAdMint.
     */
    private val rewardEnabled: Boolean = RemoteConfigHelper.getInstance().isRwdAddTimeEnabled()
    /**
     * Supplies leftMinNotify, the minute threshold at which the reminder card switches to its
     * warning style.
     */
    private val rwdAddTimeContract: RemoteRwdAddTimeData.RwdAddTimeContract =
        RemoteConfigHelper.getInstance().getRwdAddTimeContract()

    ///////// Game feed config ///////
    private var gameFeedAdapter: GameFeedAdapter? = null
    /**
     * A null or disabled config keeps the game feed grid hidden and unobserved.
     */
    private val gameFeedData: RemoteGameFeedConfig.GameFeedData? = RemoteConfigHelper.getInstance().getGameFeedData()
    /**
     * Filled from the IO dispatcher by loadGameFeedData and observed on the main thread by
     * observeGameFeedList.
     */
    private val gameFeedLiveData = MutableLiveData<List<ShortCutAppInfo>>()
    /**
     * One flag per grid row, true until that row's impression has been reported;
     * resetGameFeedReportStatus sets all three back in onPause, so each row reports at most once
     * per visit.
     */
    private var gameRow1Pending = true
    private var gameRow2Pending = true
    private var gameRow3Pending = true

    /////// Floating button config ///////
    private val floatingButtonInfo: RemoteFloatingButtonConfig.FloatingButtonInfo? =
        RemoteConfigHelper.getInstance().getFloatingButtonInfo()

    /**
     * Invoked by GameFeedAdapter with a zero-based position; without a context only the first log
     * line runs.
     */
    private val shortcutClickHandler: (Int, ShortCutAppInfo, String) -> Unit = { position, info, type ->
        Logger.tag("MainFragment").d("Click Link: $info")

        context?.let { ctx ->
            ViewUtils.openShortcut(ctx, info)
            Logger.tag("MainFragment").d("Click Type: $type, $position")
            if (type == "TypeFavorite") {
                EventReporter.getInstance().reportClick("shortcuts_icon_click", "icon_click", info.name)
            } else {
                // Non-favorite clicks report a one-based position, so the fifth icon (position 4)
                // reports "5"; favorite clicks report the shortcut name instead.
                EventReporter.getInstance().reportClick(
                    "gamefeed_icon_click", "click_area", (position + 1).toString()
                )
            }
        }
    }

    /**
     * Indexed directly by the selected spinner position, so a spinner's entries must follow this
     * order and count.
     */
    private val referrerOptions = arrayOf(
        "", "Google Ads ACI", "Unattributed", "Facebook",
        "Tiktok Installs", "Miads", "Google Organic Search", "Organic",
    )

    /**
     * Passed to ViewUtils.shortcutForReferrer when choosing the page opened after connecting; only
     * the selection listener below changes it.
     */
    private var selectedReferrer: String = ""

    init {
        // Built but never attached to a view
        val referrerSelectedListener = object : AdapterView.OnItemSelectedListener {
            // A position outside the array throws ArrayIndexOutOfBoundsException before
            // selectedReferrer changes.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Logger.tag("H5LinkByReferrer").d("Select item: ${referrerOptions[position]}")
                selectedReferrer = referrerOptions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Native ads are unpaused on every view creation because onStateChanged pauses them after a
     * user-initiated connect; the warm boot config below is read only for logging.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.tag("MainFragment").d("[onViewCreated]")
        observePopBackArgs()
        initView()
        initGameFeedView()
        resetNativeAdPause()
        initVpnStuff()
        initDebugView()
        val warmBootConfig = RemoteConfigHelper.getInstance().getWarmBootConfig()
        Logger.tag("MainFragment").d(
            "warmBootConfig: ${warmBootConfig?.launchFromIcon},${warmBootConfig?.launchFromNotification}," +
                    "${warmBootConfig?.launchFromRecentApp}"
        )
    }

    /**
     * Keeps the simulated-failure checkbox hidden; skipped when the binding is unavailable.
     */
    private fun initDebugView() {
        if (isBindingReady()) {
            binding.simulateFailureCheck.hide()
        }
    }

    /**
     * Both press-scale groups get click and touch listeners, while the switch root gets only a
     * touch listener so onTouch can pass it ACTION_UP. On API 28 and up the card's shadow is
     * tinted; below that its elevation is set to zero so no shadow is drawn.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {

        Logger.tag("MainFragment").d("initView")

        switchBtnTouchAreaNormal = binding.switchLayout.findViewById(R.id.pressScaleGroup)
        switchBtnTouchAreaNormal.setOnClickListener(this)
        switchBtnTouchAreaNormal.setOnTouchListener(this)
        binding.switchLayout.setOnTouchListener(this)

        switchBtnTouchAreaSmall = binding.connectedBar.nodeItemRoot.findViewById(R.id.pressScaleGroup)
        switchBtnTouchAreaSmall.setOnClickListener(this)
        switchBtnTouchAreaSmall.setOnTouchListener(this)
        binding.connectedBar.nodeSelectionButton.setOnClickListener(this)
        binding.profileLayout.setOnClickListener(this)
        binding.disconnectRemindCard.remindCard.setOnClickListener(this)

        binding.scrollView.viewTreeObserver.addOnGlobalLayoutListener(gameFeedLayoutListener)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context?.run {
                ContextCompat.getColor(this, R.color.c_edefef_a100)
            }?.let {
                binding.profileLayout.outlineAmbientShadowColor = it
                binding.profileLayout.outlineSpotShadowColor = it
            }
        } else {
            binding.profileLayout.elevation = 0F
        }

        binding.profileManageButton.root.setBackgroundColor(0)

        // Shows a placeholder server card when no nodes are cached yet; real node data replaces it
        // through the observer below.
        handleRefreshVpnNodesIfEmptyOrNot()

        // A null node re-applies the placeholder; a real node updates the card only while resumed,
        // because onResume refreshes the card itself on return.
        NodeHelper.getInstance().observeCurrentNode(viewLifecycleOwner) { nodeData ->
            if (nodeData == null) {
                Logger.tag("MainFragment").w("Received a null nodeData")
                handleRefreshVpnNodesIfEmptyOrNot()
            } else if (isResumed) {
                updateVpnDefaultProfile(nodeData)
            }
        }
    }

    private fun initVpnStuff() {
        Logger.tag("MainFragment").d("initVpnStuff")
        // Each state event is applied to the switch and server card, then its timestamp is stored.
        // An event whose ts equals the stored one is replayed with fromUser cleared, so it does
        // not repeat user-only work such as the interstitial load and the rating flow.
        vpnFsm().observeState(viewLifecycleOwner) { event ->
            vpnStateEvent = event
            val state = event.currentState
            var fromUser = event.fromUser
            val fakeNow = event.fakeNow
            val ts = event.ts
            val processed = AppPreferences.getInstance().processedVpnStateTs
            Logger.tag("MainFragment")
                .d("liveData-vpnState=$state fromUser=$fromUser fakeNow=$fakeNow processed=$processed ts=$ts")
            if (processed == ts) {
                Logger.tag("MainFragment").d("liveData-vpnState ts is same.")
                fromUser = false
            }
            updateVpnSwitchButton(state, fromUser, fakeNow, "stateChanged")
            updateVpnDefaultProfile(NodeHelper.getInstance().getCurrentNode())
            // Set again on every event so that the switch reports the end of each animation to
            // this fragment.
            binding.switchLayout.listener = this
            AppPreferences.getInstance().processedVpnStateTs = ts
        }

        // Traffic events carry the remaining time and the send and receive rates; both targets
        // return early when their views are hidden or the binding is gone.
        vpnFsm().observeTraffic(viewLifecycleOwner) { status ->
            updateDisconnectRemindCard(status.leftTime)
            updateTrafficInfo(status.txRate, status.rxRate)
        }
    }

    /**
     * Maps the VPN state to a switch index: 0 for idle and stopping states, 1 for connecting, 2
     * for connected. The Connected branch leaves the idle layout in place; onStateChanged applies
     * the connected layout after the animation. forceRenew is forwarded only for Connecting, and r
     * only labels the log line.
     */
    private fun updateVpnSwitchButton(
        state: VpnState,
        fromUser: Boolean,
        forceRenew: Boolean = false,
        r: String = ""
    ) {
        Logger.tag("MainFragment")
            .d("updateVpnSwitchButton [[ $state ]] fromUser=$fromUser forceRenew=$forceRenew r=$r")
        if (!isBindingReady()) {
            Logger.tag("MainFragment").w("updateVpnSwitchButton error: binding is null")
            return
        }

        with(binding) {
            when (state) {
                VpnState.Idle -> {
                    updateWhenVpnStateChanged(false)
                    switchLayout.updateState(0, fromUser)
                }

                VpnState.Connecting -> {
                    updateWhenVpnStateChanged(false)
                    switchLayout.updateState(1, fromUser, forceRenew)
                    switchAnimating = true
                }

                VpnState.Connected -> {
                    // Later used by showPreLoadInterstitialAd to report how long the ad took to
                    // appear.
                    connectStartTime = System.currentTimeMillis()
                    switchLayout.updateState(2, fromUser)
                    prepareInterstitialAd(fromUser)
                    prepareRwdAdMint(fromUser)

                    context?.let {
                        // Starts the sync job with the same id that the stop branch cancels, so
                        // the job lives only while connected.
                        SyncJobScheduler.getInstance(it).startScheduleJob(59785978)
                    }

                    EventReporter.getInstance().logEvent("connected_page")
                    // -1 clears the background-disconnect time that forceDisconnectIfAppBackground
                    // records.
                    AppPreferences.getInstance().disconnectedOnBgLastTime = -1L
                }

                VpnState.Stopping -> {
                    updateWhenVpnStateChanged(false)
                    switchLayout.updateState(0, fromUser)
                    switchAnimating = false
                }

                // All terminal and failure states share one reset: idle switch, animation flag
                // cleared, connect time zeroed, sync job cancelled.
                VpnState.Stopped, VpnState.AuthFailed, VpnState.Timeout, VpnState.Revoke -> {
                    updateWhenVpnStateChanged(false)
                    switchLayout.updateState(0, fromUser)
                    switchAnimating = false
                    connectStartTime = 0L

                    context?.let {
                        SyncJobScheduler.getInstance(it).cancelScheduleJob(59785978)
                    }
                    ViewUtils.onVpnStopped()
                }

                else -> {}
            }
        }
    }

    /**
     * Connected marks the connect ad flow finished; any other state hides the add-time card and
     * records it as not shown. The ad hint is refreshed in both cases because it depends on the
     * connection.
     */
    private fun updateWhenVpnStateChanged(isConnected: Boolean) {
        Logger.tag("MainFragment").d("updateWhenVpnStateChanged")
        if (!isBindingReady()) {
            return
        }

        updateConnectedLayout(isConnected)

        if (isConnected) {
            ConnectAdState.setFinished(true)
        } else {
            binding.disconnectRemindCard.remindCard.hide()
            AppPreferences.getInstance().isShowAddTimeCard = 0
        }
        updateAdHintView()
    }

    /**
     * Swaps the large switch for the compact connected bar. The game feed appears only when its
     * remote config exists and is enabled. While the VPN reports Connected,
     * updateProfileLayoutVisibility still hides the server card even when passed true.
     */
    private fun updateConnectedLayout(isConnected: Boolean) {
        if (!isBindingReady()) {
            return
        }

        if (isConnected) {
            binding.switchLayout.hide()

            binding.connectedBar.nodeItemRoot.show()
            gameFeedData?.let {
                if (it.enable) {
                    binding.gameFeedLayout.show()
                }
            }
            updateProfileLayoutVisibility(false)
        } else {
            binding.switchLayout.show()
            binding.connectedBar.nodeItemRoot.hide()
            binding.gameFeedLayout.hide()
            updateProfileLayoutVisibility(true)
        }
    }

    /**
     * Synchronized on the fragment because the node observer, the state observer, onResume and
     * onStateChanged all call it. A null node leaves the card unchanged. The smart-node
     * presentation needs three conditions together: the default node title, a connected bar that
     * is not visible, and the remote flag. Otherwise country, city and icon come from the node.
     */
    @Synchronized
    private fun updateVpnDefaultProfile(data: ResponseNodeListPro.NodeData?) {
        var isSmartNode = false
        if (data == null) {
            Logger.e("updateVpnDefaultProfile defaultNodeData is null")
            return
        }
        val nodeDescription = NodeHelper.getInstance().describeNode(data)
        Logger.tag("MainFragment").d("updateVpnDefaultProfile $nodeDescription")
        updateProfileLayoutVisibility(true)
        binding.profileManageButton.container.background = null
        binding.profileManageButton.arrowRight.show()

        if (data.title == NodeHelper.defaultNodeTitle &&
            binding.connectedBar.nodeItemRoot.visibility != View.VISIBLE &&
            RemoteConfigHelper.getInstance().isAutoNodeByVersionEnabled()
        ) {
            binding.profileManageButton.nodeCountry.text = getText(R.string.server_default_smart_node_name)
            binding.profileManageButton.nodeCity.hide()
            binding.profileManageButton.nodeIcon.loadImageResource(R.drawable.icon_smart_location)
            isSmartNode = true
        } else {
            Logger.d("node title is not match preDefined: ${data.title} ")
            binding.profileManageButton.nodeCountry.text = data.country
            binding.profileManageButton.nodeCity.text = data.city
            binding.profileManageButton.nodeCity.show()
            binding.profileManageButton.nodeIcon.loadNewsImage(data.icon)
        }

        binding.connectedBar.nodeCountry.text = data.country
        binding.connectedBar.nodeIcon.loadNewsImage(data.icon)

        // A missing round-trip time is generated by kind: 1 for the smart node, 2 for nodeType 0,
        // 3 for any other type, so a non-smart node with nodeType 5 uses 3. The text uses that
        // fallback value, while the color call receives the node's own value, which may be null.
        context?.let { ctx ->
            val roundTripTime = data.roundTripTime ?: NodeHelper.getInstance().generateRoundTripTime(
                if (isSmartNode) 1 else if (data.nodeType == 0) 2 else 3
            )
            binding.profileManageButton.nodeRoundTripTime.show()
            binding.profileManageButton.nodeRoundTripTime.text =
                NodeHelper.getInstance().getRttText(ctx, roundTripTime)
            binding.profileManageButton.nodeRoundTripTime.setTextColor(
                NodeHelper.getInstance().getRttColor(ctx, data.roundTripTime)
            )
        }
    }

    /**
     * Runs only when the cached node list is empty. It shows the smart-node placeholder when the
     * remote flag is on, otherwise a fixed country and city with a bundled icon. The round-trip
     * text is made invisible, not removed, so the card keeps its layout.
     */
    private fun handleRefreshVpnNodesIfEmptyOrNot() {
        Logger.tag("MainFragment").d("handleRefreshVpnNodesIfEmptyOrNot")
        if (AppPreferences.getInstance().vpnNodeItemsPro.isEmpty()) {
            updateProfileLayoutVisibility(true)
            binding.profileManageButton.container.background = null

            if (RemoteConfigHelper.getInstance().isAutoNodeByVersionEnabled()) {
                binding.profileManageButton.nodeCountry.text = getText(R.string.server_default_smart_node_name)
                binding.profileManageButton.nodeCity.hide()
                binding.profileManageButton.nodeIcon.loadImageResource(R.drawable.icon_smart_location)
            } else {
                binding.profileManageButton.nodeCountry.text = "America"
                binding.profileManageButton.nodeCity.text = "Auto"
                binding.profileManageButton.nodeIcon.loadImageResource(R.drawable.us_node_icon)
            }
            binding.profileManageButton.nodeRoundTripTime.makeInvisible()
        }
    }


    /**
     * Taking the provider here makes sure it is initialized before onStart registers this
     * fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        networkStateProvider = NetworkStateProvider.getInstance(context)
    }

    override fun onStart() {
        super.onStart()
        Logger.tag("MainFragment").d("[onStart]")
        networkStateProvider.register(this)
    }

    /**
     * After unregistering, no network callbacks arrive while stopped; the background check can
     * then stop a connection still being set up.
     */
    override fun onStop() {
        super.onStop()
        Logger.tag("MainFragment").d("[onStop]")
        networkStateProvider.unregister(this)
        forceDisconnectIfAppBackground()
    }

    /**
     * Same subscription split as updateAdView, without touching the floating button.
     */
    private fun reloadAdIfNeededOnNetworkResume() {
        if (isBindingReady()) {
            when {
                ViewUtils.isUserSubscribed() -> {
                    binding.adContainer.nativeAdLayout.hide()
                    hideOkSpinAdView()
                }
                else -> {
                    showNativeAdIfAvailable()
                }
            }
        } else {
            Logger.tag("MainFragment").d("reloadAdIfNeededWhenNetworkResumed Binding is null!")
        }
    }

    /**
     * Only a change to connected acts: it refreshes nodes if none are cached and reloads ads;
     * losing the network is ignored here.
     */
    override fun onNetworkStateChanged(state: NetworkStateProvider.NetworkState) {
        Logger.tag("MainFragment").d("onStateChange $state")
        val isConnected = state.isConnected
        if (isConnected) {
            Logger.tag("MainFragment").d("onStateChange $isConnected")

            if (AppPreferences.getInstance().vpnNodeItemsPro.isEmpty()) {
                NodeHelper.getInstance().refreshAllNodes()
            }

            reloadAdIfNeededOnNetworkResume()
        }
    }

    /**
     * Requests the "disconnect" native placement only while the VPN is connected, with no
     * container passed.
     */
    private fun reloadUsageReportAdIfNeeded() {
        Logger.tag("MainFragment").d("reLoadUsageReportNativeAdIfNeeded! vpnFsm().state=${vpnFsm().state}")
        if (vpnFsm().state == VpnState.Connected) {
            Logger.tag("MainFragment").d("reLoadUsageReportNativeAd!")
            loadConnectResultAd()
        }
    }

    /**
     * Everything here runs before super.onDestroyView, while binding is still reachable for
     * switchLayout.release(); the layout and foreground listeners are dropped and the pending
     * timer and job are cancelled.
     */
    override fun onDestroyView() {
        Logger.tag("MainFragment").d("[onDestroyView]")

        binding.switchLayout.release()
        // The layout listener went to the window's observer when the view was attached.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(gameFeedLayoutListener)

        app().setForegroundListener(null)

        adTimer?.cancel()

        ConnectAdState.setFinished(true)

        nativeAdJob?.cancel()

        super.onDestroyView()
    }

    /**
     * The VPN state machine gets the hosting activity once per fragment instance, before any view
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.tag("MainFragment").d("[onCreate]")
        activity?.let {
            vpnFsm().bindActivity(it)
        }
    }

    /**
     * Refreshes what may have changed while away: server card, ads, ad hint, usage ad and the
     * connected layout. The layout state is read straight from vpnFsm().state instead of waiting
     * for a state event. Becoming the foreground listener here is undone in onDestroyView and
     * onDestroy.
     */
    override fun onResume() {
        super.onResume()
        Logger.tag("MainFragment").d("[onResume]")

        EventReporter.getInstance().apply {
            setCurrentScreen(activity, this@MainFragment)
            logEvent("start_page")
        }

        updateVpnDefaultProfile(NodeHelper.getInstance().getCurrentNode())
        updateAdView()
        updateAdHintView()

        app().setForegroundListener(this)

        reloadUsageReportAdIfNeeded()

        updateConnectedLayout(vpnFsm().state == VpnState.Connected)

    }

    /**
     * Pauses traffic updates and cancels the rating and ad-abandon timers. The "main" native
     * placement is given a null container, and the game feed flags reset so rows report
     * impressions again on the next visit.
     */
    override fun onPause() {
        super.onPause()
        Logger.tag("MainFragment").d("[onPause]")

        vpnFsm().pauseTraffic()
        ratingTimer?.cancel()
        fakeAdAbandonTimer?.cancel()

        context?.let {
            OkSpinHelper.getInstance(it).removeWaiting("7716")
            AppLovinAdHelper.getInstance(it).procNativeAd("main", null, "MainFragment.onPause")
        }

        resetGameFeedReportStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.tag("MainFragment").d("[onDestroy]")
        app().setForegroundListener(null)
    }

    /**
     * Always returns false, so the click listeners still receive the gesture. Presses on each
     * touch area drive that switch's press animation, while the switch root forwards only
     * ACTION_UP.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == switchBtnTouchAreaNormal) {
            binding.switchLayout.onPressChanged(event)
            return false
        }

        if (v == switchBtnTouchAreaSmall) {
            binding.connectedBar.switchButtonSmall.onPressChanged(event)
            return false
        }

        if (v == binding.switchLayout) {
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                binding.switchLayout.onPressChanged(event)
            }
        }
        return false
    }

    /**
     * Dispatches by reference comparison with the views wired in initView, and each branch
     * returns, so at most one runs. The returns inside AppPreferences.let leave onClick entirely
     * because let is inline.
     */
    override fun onClick(view: View) {

        val switchBtnTouchArea = view == switchBtnTouchAreaNormal || view == switchBtnTouchAreaSmall
        if (switchBtnTouchArea) {
            // Debounce example: for taps at 5000 ms and 5600 ms, the second is dropped (600 <
            // 1000) and lastClickTime stays 5000; a tap at 6100 ms passes (1100) and becomes the
            // new reference.
            val currentClickTime = SystemClock.elapsedRealtime()
            if (currentClickTime - lastClickTime >= 1000) {
                lastClickTime = currentClickTime // Update the last click time
            } else {
                Logger.tag("MainFragment").d("click duration < 1s")
                return
            }

            if (showNetworkErrorIfNeeded()) {
                return
            }

            // The cast to MainActivity? tolerates a null activity but throws if the activity is
            // some other type; a limited country ignores the tap without feedback.
            val isLimitedCountry = (activity as MainActivity?)?.isLimitedCountry() ?: false
            Logger.tag("MainFragment").d("switchBtnTouchArea.onClick limitedCountry=${isLimitedCountry}")
            if (isLimitedCountry) return

            AppPreferences.getInstance().let {
                // With no nodes cached the tap does nothing.
                if (it.vpnNodeItemsPro.isEmpty()) return
                val userSubscribeAllInfo: UserSubscribeAllInfo? = it.getUserInfo().userSubscribeAllInfo
                val purchaseToken = userSubscribeAllInfo?.subscription?.purchaseToken ?: ""
                var id = it.getUserInfo().userSubscribeAllInfo?.subscription?.orderId ?: ""
                val deviceId = app().getDeviceId()
                // A free node counts only for non-subscribers. A free connect sends id "FREE-"
                // plus the device id and an empty token. Otherwise the subscription's purchase
                // token and order id are used, and if either is empty the subscribe page opens
                // instead of toggling.
                val isFreeNode = NodeHelper.getInstance().getCurrentNode()?.let { nodeData ->
                    nodeData.isFreeOrPro()
                } == true && !ViewUtils.isUserSubscribed()

                var pt = ""
                if (isFreeNode) {
                    id = "FREE-$deviceId"
                } else {
                    pt = purchaseToken
                }

                Logger.tag("MainFragment").d("click.switchLayout isFreeNode: $isFreeNode pt: $pt id: $id")
                if (isFreeNode || (pt.isNotEmpty() && id.isNotEmpty())) {
                    val currentState = vpnFsm().state
                    // The listener receives the state from before the toggle.
                    vpnFsm().toggle(callback = ConnectionToggleListener(currentState, this), reason = "MainFragment.onClick")
                    return
                }

                context?.let { ctx ->
                    ViewUtils.openSubscribePage(ctx, "switch_btn")
                }
            }

            return
        }

        // Opens node management from either the server card or the connected bar's node button,
        // after the same network and empty-node checks as the switch.
        if (view == binding.profileLayout || view == binding.connectedBar.nodeSelectionButton) {
            if (showNetworkErrorIfNeeded()) {
                return
            }
            AppPreferences.getInstance().let {
                if (it.vpnNodeItemsPro.isEmpty()) return
            }
            EventReporter.getInstance().reportClick("page_click", "page_element", "location")
            navController()?.let {
                NavUtils.navigate(it, R.id.action_nav_main_to_fragment_profile_manage)
            }
            return
        }
        // The reminder card only reports the click.
        if (view == binding.disconnectRemindCard.remindCard) {
            EventReporter.getInstance().logEvent("add_time_button_click")
            return
        }


        if (view == binding.floatingLayout) {
            handleFloatingButtonClick()
            return
        }
    }

    /**
     * Adds the current session's length, measured from the traffic stats' connectedAt on the
     * elapsedRealtime clock, to today's stored total; a total from an earlier day is replaced, not
     * added to. Example: 300000 ms stored today plus a 400000 ms session gives 700000, which
     * passes only the 600000 threshold. Every passed threshold is logged on every call, in
     * ascending order because linkedMapOf keeps insertion order.
     */
    private fun appHistoricalVpnConnectTime() {
        val stats = vpnFsm().getTrafficStats()
        var duration = if (stats != null && stats.connectedAt > 0L) {
            SystemClock.elapsedRealtime() - stats.connectedAt
        } else {
            0L
        }
        Logger.tag("MainFragment").d("appHistoricalVpnConnectTime duration=$duration ms")
        // No stats, a zero connectedAt or a non-positive span stores nothing.
        if (duration <= 0L) {
            return
        }
        val todayStart = TimeUtils.todayStartMillis()
        val historical = AppPreferences.getInstance().appHistorical
        val vpnConnectDuration = historical.vpnConnectDuration
        if (vpnConnectDuration != null && vpnConnectDuration.startTime == todayStart) {
            duration += vpnConnectDuration.accumulateTime
        }
        historical.vpnConnectDuration = AppHistorical.VpnConnectDuration(duration, todayStart)
        AppPreferences.getInstance().appHistorical = historical

        val ruleSpec = linkedMapOf(
            600000L to "vpn_connect_10mins",
            900000L to "vpn_connect_15mins",
            1200000L to "vpn_connect_20mins",
            1500000L to "vpn_connect_25mins",
        )
        for (threshold in ruleSpec.keys) {
            if (duration >= threshold && context != null) {
                EventReporter.getInstance().logEvent(ruleSpec[threshold]!!)
            }
        }
    }

    /**
     * Returns true after showing the error dialog when there is no network; without a context it
     * returns false, so callers carry on.
     */
    private fun showNetworkErrorIfNeeded(): Boolean {
        context?.let {
            if (!ViewUtils.isNetworkAvailable(it)) {
                SubscriptionResultDialog().apply {
                    setOnCloseCallback { dismiss() }
                    show(
                        this@MainFragment.parentFragmentManager,
                        this@MainFragment.getString(R.string.error_title),
                        this@MainFragment.getString(R.string.error_desc)
                    )
                }
                return true
            }
        }

        return false
    }

    private fun loadConnectResultAd() {

        Logger.tag("MainFragment").d("loadConnectResultAd")
        loadConnectResultAdMint()

    }

    /**
     * Requests the "disconnect" native placement with no container passed.
     */
    private fun loadConnectResultAdMint() {
        Logger.tag("MainFragment").d("loadConnectResultAdMint")
        context?.let {
            AppLovinAdHelper.getInstance(it).procNativeAd("disconnect", null, "loadConnectResultAdMint")
        }
    }

    /**
     * A ready ad is shown at once. Otherwise one retry runs while resumed: withContext moves to
     * the IO dispatcher and back, and delay(0) returns without waiting, so the second check runs
     * after that thread hop. If there is still no ad, the OkSpinHelper slot is filled instead.
     */
    private fun loadNativeAd() {
        Logger.tag("MainFragment").d("loadNativeAd")
        if (isNativeAdExists("loadNativeAd__1st")) {
            showMainNativeAdPlacement("showMainNativeAd")
        } else {
            nativeAdJob?.cancel()
            nativeAdJob = lifecycleScope.launchWhenResumed {
                withContext(Dispatchers.IO) {
                    delay(0)
                }
                if (isNativeAdExists("loadNativeAd__2nd")) {
                    showMainNativeAdPlacement("showMainNativeAd")
                } else {
                    showOkSpinAd()
                }
            }
        }
    }

    /**
     * Subscribers get both ad slots hidden, and others get the native-or-OkSpin choice. The
     * floating button is updated in both cases and makes its own subscription check.
     */
    private fun updateAdView() {
        if (isBindingReady()) {
            when {
                ViewUtils.isUserSubscribed() -> {
                    binding.adContainer.nativeAdLayout.hide()
                    hideOkSpinAdView()

                }
                else -> {
                    showNativeAdIfAvailable()
                }
            }
            updateFloatingOkSpinButton()
        } else {
            Logger.tag("MainFragment").d("updateADView Binding is null!")
        }
    }

    /**
     * With no floating config nothing changes. Otherwise non-subscribers get an icon placed into
     * floatingLayout, its placement chosen by connection state, and subscribers get the layout
     * hidden.
     */
    private fun updateFloatingOkSpinButton() {
        floatingButtonInfo?.let {
            Logger.tag("MainFragment").d("updateFloatingOkSpinButton: $it, ${it.enable}")
            if (it.enable && !ViewUtils.isUserSubscribed()) {
                val isConnected = vpnFsm().state == VpnState.Connected
                val floatingView = binding.floatingLayout
                context?.let { ctx ->
                    OkSpinHelper.getInstance(ctx).showIconWithinViewGroup(
                        if (isConnected) "7570" else "7565",
                        floatingView
                    )
                }
                // Reported right after placing the icon, and only counted if floatingLayout is
                // visible at that moment.
                reportFloatingImpressionEvent()
            } else {
                Logger.tag("MainFragment").d("remoteFloatingButtonConfig -> isUserSubscribed return.")
                binding.floatingLayout.hide()
            }
        }
    }

    private fun reportFloatingImpressionEvent() {
        Logger.tag("MainFragment").d("reportFloatingImpressionEvent.")
        if (binding.floatingLayout.visibility == View.VISIBLE) {
            EventReporter.getInstance().reportClick(
                "ad_h5_icon_imp", "imp_time",
                if (vpnFsm().state == VpnState.Connected) "connected" else "connect_before"
            )
        }
    }

    /**
     * The hint shows only for non-subscribers whose country needs it and who are not connected;
     * with no context the view keeps its current state.
     */
    private fun updateAdHintView() {
        if (isBindingReady()) {
            if (ViewUtils.isUserSubscribed()) {
                binding.adHint.hide()
            } else {
                context?.let {
                    val needCountryAdHint = ViewUtils.needCountryAdHint(it, needCountryDialog = true, checkVpn = false)
                    val notConnected = vpnFsm().state != VpnState.Connected
                    Logger.tag("MainFragment")
                        .w("updateADHintView needCountryAdHint=$needCountryAdHint vpn=$notConnected")
                    if (needCountryAdHint && notConnected) {
                        binding.adHint.show()
                    } else {
                        binding.adHint.hide()
                    }
                }
            }
        } else {
            Logger.tag("MainFragment").w("updateADHintView Binding is null!")
        }
    }

    /**
     * The switch is told the ad check is ready first. If the helper's current interstitial unit
     * already equals INTERSTITIAL_AD_UNIT_ID, the flow finishes at once. Otherwise a user connect
     * starts a load, and an abandon timer starts for any connect. Whichever of load and timer
     * comes first marks ConnectAdState finished. Example: a remote timeout of 8 gives an 8000 ms
     * timer whose one-second ticks do nothing.
     */
    private fun prepareInterstitialAd(fromUser: Boolean) {
        Logger.tag("MainFragment").d("prepareInterstitialAdMint fromUser=$fromUser")
        binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
        context?.let { ctx ->
            val adUnitId = AppLovinAdHelper.getInstance(ctx).getInterstitialAdUnit()
            Logger.tag("MainFragment").d("prepareInterstitialAdMint isPid=$adUnitId")
            if (adUnitId == INTERSTITIAL_AD_UNIT_ID) {
                ConnectAdState.setFinished(true)
                binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
            } else {
                if (fromUser) {
                    AppLovinAdHelper.getInstance(ctx).loadIsAd(INTERSTITIAL_AD_UNIT_ID, onAdLoaded = {
                        Logger.tag("MainFragment").d("prepareInterstitialAdMint loaded, isPid=$adUnitId")
                        fakeAdAbandonTimer?.cancel()
                        ConnectAdState.setFinished(true)
                        // The ad can arrive after the view is gone (e.g. the lottery page opened).
                        if (isBindingReady()) {
                            binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
                        }
                    })
                }
                // The timeout in seconds is reported as an event before being turned into
                // milliseconds.
                val connectingSec = RemoteConfigHelper.getInstance().getFakeAdTimeoutContract().timeout
                EventReporter.getInstance().reportClick("vpn_connect_time", "ad_re_time", connectingSec.toString())
                val fakeAdAbandonTime = connectingSec * 1000L
                Logger.tag("MainFragment").d("prepareInterstitialAdMint fakeAdAbandonTime: $fakeAdAbandonTime")
                fakeAdAbandonTimer = object : CountDownTimer(fakeAdAbandonTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        ConnectAdState.setFinished(true)
                        if (isBindingReady()) {
                            binding.switchLayout.notifyAdCheckerIsReady(true, fromUser)
                        }
                    }
                }.start()
            }
        } ?: run {
            Logger.tag("MainFragment").w("prepareInterstitialAdMint context is null")
        }
    }

    /**
     * Does nothing beyond logging, and only when rewards are enabled.
     */
    private fun prepareRwdAdMint(fromUser: Boolean) {
        if (!rewardEnabled) return
        Logger.tag("MainFragment").d("prepareRwdAdMint")
    }

    /**
     * Runs only for user connects while the app status is not "background". If the helper shows
     * the ad, the rating flow waits for the ad to close and is flagged as triggered by that close.
     * If the ad is not shown, or there is no context, the rating flow runs immediately. Display
     * delay is reported in milliseconds since connectStartTime.
     */
    private fun showPreLoadInterstitialAd(fromUser: Boolean) {
        Logger.tag("MainFragment").d("showPreLoadInterstitialAd fromUser: $fromUser")
        if (!fromUser) {
            return
        }
        if (AppPreferences.getInstance().appStatus == "background") {
            Logger.tag("MainFragment").d("showPreLoadInterstitialAd AppBackground return")
            return
        }

        val shown = context?.let { ctx ->
            AppLovinAdHelper.getInstance(ctx).showIsAd(
                "connecting",
                onAdDisplayed = {
                    if (connectStartTime != 0L) {
                        val costTime = System.currentTimeMillis() - connectStartTime
                        EventReporter.getInstance().reportClick("load_duration", "load_time", costTime.toString())
                    }
                },
                onAdClicked = {},
                onAdHidden = {
                    checkRatingDialog(fromUser, true)
                },
                reason = "showPreLoadInterstitialAd"
            )
        } ?: false

        if (!shown) {
            checkRatingDialog(fromUser)
        }
    }

    /**
     * The card shows only when asked and the VPN is not connected, so passing true while Connected
     * still hides it.
     */
    private fun updateProfileLayoutVisibility(shouldDisplay: Boolean) {

        if (!isBindingReady()) return

        val shouldProfileShow = shouldDisplay && (vpnFsm().state != VpnState.Connected)

        if (shouldProfileShow) {
            binding.profileLayout.show()
        } else {
            binding.profileLayout.hide()
        }
    }

    /**
     * Skipped while the connected bar is hidden, so rates that arrive then are dropped; both rates
     * are formatted and put into traffic_format in send, receive order.
     */
    private fun updateTrafficInfo(txRate: Long, rxRate: Long) {
        if (!isBindingReady()) return

        if (binding.connectedBar.nodeItemRoot.visibility != View.VISIBLE) return

        val txRateReadable = ViewUtils.formatSpeed(txRate, true, resources)
        val rxRateReadable = ViewUtils.formatSpeed(rxRate, true, resources)
        val formatText = resources.getString(R.string.traffic_format, txRateReadable, rxRateReadable)
        binding.connectedBar.nodeItemRoot.findViewById<TextView>(R.id.trafficInfo).text = formatText
    }

    /**
     * A three-column grid, which makes positions 0, 3 and 6 the first item of each row in
     * reportGameFeedImpressions. Data is posted asynchronously, and scroll-driven impression
     * checks run only once the adapter has items.
     */
    private fun initGameFeedView() {
        Logger.tag("GameFeed").d("initGameFeedView")
        gameFeedData?.let { data ->
            if (data.enable) {
                lifecycleScope.launch {
                    loadGameFeedData(data)
                }
                binding.gameFeedList.let {
                    val gridLayoutManager = GridLayoutManager(it.context, 3)
                    it.itemAnimator = DefaultItemAnimator()
                    it.layoutManager = gridLayoutManager
                    binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                        if (it.adapter != null && (it.adapter?.itemCount ?: 0) > 0) {
                            reportGameFeedImpressions()
                        }
                    })
                }
                observeGameFeedList()
            } else {
                Logger.tag("GameFeed").d("initGameFeedView enable false")
            }
        }
    }

    /**
     * postValue is needed because this runs on the IO dispatcher; the observer receives the list
     * on the main thread.
     */
    private suspend fun loadGameFeedData(data: RemoteGameFeedConfig.GameFeedData) {
        withContext(Dispatchers.IO) {
            gameFeedLiveData.postValue(data.appList)
        }
    }

    /**
     * Each non-empty list creates a new adapter wired to shortcutClickHandler; an empty list keeps
     * whatever adapter was set before.
     */
    private fun observeGameFeedList() {
        gameFeedLiveData.observe(viewLifecycleOwner) { gameFeedConfigList ->
            Logger.tag("GameFeed").d("LiveDataList.observe size: ${gameFeedConfigList.size}")
            if (gameFeedConfigList.isNotEmpty() && gameFeedConfigList.size > 0) {
                val adapter = GameFeedAdapter(gameFeedConfigList)
                adapter.setOnItemClick(shortcutClickHandler)
                gameFeedAdapter = adapter
                binding.gameFeedList.adapter = gameFeedAdapter
            } else {
                Logger.tag("GameFeed").d("gameFeedConfigList null or size < 0")
            }
        }
    }

    /**
     * Row holders are looked up at positions 0, 3 and 6, and a row not laid out yet gives null and
     * is skipped. A row reports when it is still pending, has some visible part, and its top plus
     * 40% of its height lies above the scroll view's bottom, all in screen coordinates. Example:
     * scroll view top 200 and height 1000 give bottom 1200; a row at 1000 with height 300 gives
     * 1120 and reports, while at 1100 it gives 1220 and waits.
     */
    private fun reportGameFeedImpressions() {
        if (!isBindingReady()) return

        val recyclerView = binding.gameFeedList

        val rect = Rect()

        val topViewRow1 = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
        val topViewRow2 = recyclerView.findViewHolderForAdapterPosition(3)?.itemView
        val topViewRow3 = recyclerView.findViewHolderForAdapterPosition(6)?.itemView

        val (y1, h1) = getViewTopAndHeight(binding.scrollView)
        val sy2 = y1 + h1
        val (y2, h2) = getViewTopAndHeight(topViewRow1)
        val (y3, h3) = getViewTopAndHeight(topViewRow2)
        val (y4, h4) = getViewTopAndHeight(topViewRow3)

        Logger.tag("GameFeed")
            .d("scrollV=($y1, $sy2) itemRow1=($y2, ${y2 + h2 * 0.3}) itemRow2=($y3, ${y3 + h3 * 0.3}) itemRow3=($y4, ${y4 + 0.3 * h4}) ")

        topViewRow1?.let { view ->
            if (gameRow1Pending && view.getLocalVisibleRect(rect) && y2 + h2 * 0.4 < sy2) {
                Logger.tag("GameFeed").d("itemRow1 visible event report!")
                EventReporter.getInstance().reportImpression("gamefeed_icon_imp", "imp_area", "row1")
                gameRow1Pending = false
            }
        }

        topViewRow2?.let { view ->
            if (gameRow2Pending && view.getLocalVisibleRect(rect) && y3 + h3 * 0.4 < sy2) {
                Logger.tag("GameFeed").d("itemRow2 visible event report!")
                EventReporter.getInstance().reportImpression("gamefeed_icon_imp", "imp_area", "row2")
                gameRow2Pending = false
            }
        }

        topViewRow3?.let { view ->
            if (gameRow3Pending && view.getLocalVisibleRect(rect) && y4 + 0.4 * h4 < sy2) {
                Logger.tag("GameFeed").d("itemRow3 visible event report!")
                EventReporter.getInstance().reportImpression("gamefeed_icon_imp", "imp_area", "row3")
                gameRow3Pending = false
            }
        }
    }

    /**
     * Called from onPause.
     */
    private fun resetGameFeedReportStatus() {
        Logger.tag("MainFragment").d("resetGameFeedReportStatue")
        gameRow1Pending = true
        gameRow2Pending = true
        gameRow3Pending = true
    }

    /**
     * Called by the switch when its animation ends, and the layout follows the actual VPN state
     * rather than fromUser. When the H5 referrer config is present, autoLaunch true goes straight
     * to the rating flow and any other value goes through the interstitial first; with no config
     * neither runs. The event is then marked processed, and a user-initiated change pauses native
     * ads until the next view creation.
     */
    override fun onStateChanged(fromUser: Boolean) {
        Logger.tag("MainFragment").d("onSwitchButtonConnected vpnFsm().state: ${vpnFsm().state} fromUser: $fromUser")
        switchAnimating = false
        updateWhenVpnStateChanged(vpnFsm().state == VpnState.Connected)
        updateVpnDefaultProfile(NodeHelper.getInstance().getCurrentNode())
        RemoteConfigHelper.getInstance().getH5LinkByReferrer()?.let {
            Logger.tag("MainFragment").d("onSwitchButtonConnected autoLaunch: ${it.autoLaunch}")
            when (it.autoLaunch) {
                true -> {
                    Logger.tag("MainFragment").d("checkRatingDialog!")
                    checkRatingDialog(fromUser)
                }
                else -> {
                    Logger.tag("MainFragment").d("onSwitchButtonConnected")
                    showPreLoadInterstitialAd(fromUser)
                }
            }
        }
        vpnStateEvent?.let { AppPreferences.getInstance().processedVpnStateTs = it.ts }

        if (fromUser) setNativeAdPaused(true)
    }

    private fun resetNativeAdPause() {
        setNativeAdPaused(false)
    }

    private fun setNativeAdPaused(paused: Boolean) {
        context?.let {
            AppLovinAdHelper.getInstance(it).setNativePaused(paused)
        }
    }

    /**
     * Only the move to background acts: it may stop a connect in progress and resets the
     * interstitial listeners of both ad units.
     */
    override fun onBackgroundChanged(isAppInBackground: Boolean) {
        Logger.tag("MainFragment").d("onAppBackground: $isAppInBackground")
        if (isAppInBackground) {
            forceDisconnectIfAppBackground()

            context?.let {
                AppLovinAdHelper.getInstance(it).resetIsAdListener(SECONDARY_AD_UNIT_ID)
                AppLovinAdHelper.getInstance(it).resetIsAdListener(INTERSTITIAL_AD_UNIT_ID)
            }
        }
    }

    /**
     * The notification reopens SplashActivity with REORDER_TO_FRONT and two extras. Request code 0
     * with FLAG_UPDATE_CURRENT replaces the extras of an earlier matching PendingIntent, and
     * FLAG_IMMUTABLE gives the explicit mutability flag that newer Android versions require.
     */
    private fun showBackgroundDisconnectNotification() {
        context?.let {
            val title = resources.getString(R.string.vpn_app_bg_force_disconnect_title)
            val body = resources.getString(R.string.vpn_app_bg_force_disconnect_body)
            val button = resources.getString(R.string.vpn_app_bg_force_disconnect_button)
            val intent = Intent(it, SplashActivity::class.java)
            intent.putExtra("vast_notification_id", 2)
            intent.putExtra("vast_notification_interrupt", true)
            val notifyIntent = PendingIntent.getActivity(
                context, 0,
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            NotificationHelper.getInstance(it).showInterruptNotification(title, body, button, notifyIntent)
        }
    }

    /**
     * Reports the click with the connection stage, then opens the shortcut that
     * ViewUtils.floatingShortcut picks for that stage; a null result only logs.
     */
    private fun handleFloatingButtonClick() {
        EventReporter.getInstance().reportClick(
            "ad_h5_icon_click", "click_time",
            if (vpnFsm().state == VpnState.Connected) "connected" else "connect_before"
        )

        val openUrl = ViewUtils.floatingShortcut(
            isConnected = vpnFsm().state == VpnState.Connected,
            h5IconInfo = floatingButtonInfo
        )
        Logger.tag("MainFragment")
            .d("handleFloatingButtonClick connectState -> ${vpnFsm().state == VpnState.Connected}")
        Logger.tag("MainFragment").d("handleFloatingButtonClick link -> ${openUrl?.link}")
        Logger.tag("MainFragment").d("handleFloatingButtonClick openLogic -> ${openUrl?.openLogic}")
        openUrl?.let {
            context?.let { c ->
                ViewUtils.openShortcut(c, it)
            }
        } ?: Logger.tag("MainFragment").d("handleFloatingButtonClick -> is null.")
    }

    /**
     * Observes the "popBack" key in the saved state of the back stack entry that is current when
     * the view is created. Coming back from "page" while the connected bar is GONE toggles the
     * VPN, and the value also stays in popBackWhere for launchLotteryPageIfNeeded.
     */
    private fun observePopBackArgs() {
        Logger.tag("MainFragment").d("initPopBackArgsObserve")
        findNavControllerSafely()?.let { navController ->
            navController.currentBackStackEntry?.let { backStackEntry ->
                backStackEntry.savedStateHandle?.let { handle ->
                    handle.getLiveData<String>("popBack")?.let { stateLiveData ->
                        stateLiveData.observe(viewLifecycleOwner) { from ->
                            Logger.tag("MainFragment").d("initPopBackArgsObserve fromAcc: $from")
                            popBackWhere = from
                            // A "page" pop-back is handed on once: a view made again later does
                            // not get it anew.
                            if (from == "page") handle.remove<String>("popBack")
                            if (binding.connectedBar.nodeItemRoot.visibility == View.GONE &&
                                popBackWhere == "page"
                            ) {
                                vpnFsm().toggle(reason = "initPopBackArgsObserve")
                            }
                        }
                    }
                }
            }
        }
        findNavControllerSafely()?.let { navController ->
            navController.currentBackStackEntry?.let { backStackEntry ->
                backStackEntry.savedStateHandle?.let { handle ->
                    handle.get<String>("popBack")
                }
            }
        }
    }

    /**
     * Counts only user connects that ended Connected, and each one increments connCounter. Once
     * rating is done, the post-connect page opens instead. Otherwise the fourth counted connect
     * forces the dialog: counter 3 becomes 4 and force is true, while 5 and later depend on the
     * time rule alone.
     */
    private fun checkRatingDialog(fromUser: Boolean, triggerFromAdClose: Boolean? = false) {
        if (fromUser && vpnFsm().state == VpnState.Connected) {
            AppPreferences.getInstance().run {
                connCounter += 1
                if (isRatingDone) {
                    launchPageWhenVpnConnected(triggerFromAdClose ?: false)
                    return
                }
                val force = connCounter == 4L
                scheduleRatingOrLaunch(force, triggerFromAdClose)
            }
        }
    }

    /**
     * The dialog is scheduled when it was shown before and more than three days (259,200,000 ms)
     * have passed, or when forced; a never-shown dialog (last 0) waits for the forced case.
     * Scheduling the dialog skips the post-connect page for this connect.
     */
    private fun scheduleRatingOrLaunch(force: Boolean, triggerFromAdClose: Boolean?) {
        val now = System.currentTimeMillis()
        val last = AppPreferences.getInstance().lastRatingShow
        if ((last != 0L && (now - AppPreferences.getInstance().lastRatingShow > 3 * 24 * 60 * 60 * 1000L)) || force) {
            ratingTimer = object : CountDownTimer(2000, 1000) {
                // After two seconds the dialog shows only if the main screen is still the current
                // destination and a host fragment manager exists.
                override fun onFinish() {

                    val fm = hostFragmentManager()
                    RatingDialog().apply { laterAction = {} }.let { dialog ->
                        navController()?.currentDestination?.let {
                            if (it.id == R.id.nav_main) {
                                fm?.let { manager ->
                                    dialog.showWithSource(manager, "success")
                                    EventReporter.getInstance().reportImpression(
                                        "popups_imp",
                                        "popups_type", "rate", "popups_source", "success"
                                    )
                                }
                            }
                        }
                    }

                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        } else {
            launchPageWhenVpnConnected(triggerFromAdClose ?: false)
        }
    }

    /**
     * Stops if ViewUtils.skipLaunchH5 says so. Otherwise the referrer's shortcut opens as an H5
     * page when autoLaunch is true; a shortcut without it, or no shortcut at all, falls back to
     * the lottery page.
     */
    private fun launchPageWhenVpnConnected(
        triggerFromAdClose: Boolean
    ) {
        Logger.tag("MainFragment").d("launchPageWhenVpnConnected. triggerFromAdClose= $triggerFromAdClose")

        context?.let { ctx ->
            Logger.tag("MainFragment").d("launchPageWhenVpnConnected -> skipLaunchH5Config")
            if (ViewUtils.skipLaunchH5(ctx)) {
                return
            }

            val h5IconInfo = RemoteConfigHelper.getInstance().getH5LinkByReferrer()
            ViewUtils.shortcutForReferrer(selectedReferrer, h5IconInfo)?.let { shortCutInfo ->
                Logger.tag("MainFragment").d("launchPageWhenVpnConnected openLogic -> ${shortCutInfo.openLogic}")
                if (shortCutInfo.autoLaunch == true) {
                    Logger.tag("MainFragment").d("launchPageWhenVpnConnected enable.")
                    val defaultLink = h5IconInfo?.defaultLink
                    launchH5Page(shortCutInfo, triggerFromAdClose, defaultLink)
                } else {
                    Logger.tag("MainFragment").d("launchPageWhenVpnConnected disable got to Lottery page.")
                    launchLotteryPageIfNeeded()
                }
            } ?: kotlin.run {
                Logger.tag("MainFragment").d("launchPageWhenVpnConnected is null.")
                launchLotteryPageIfNeeded()
            }
        } ?: kotlin.run {
            Logger.tag("MainFragment").d("Context is null.")
        }
    }

    /**
     * Subscribers never get the page. The first event tells whether it followed an ad close or
     * launched on its own; the second reports "1" when the opened link equals the config's default
     * link, else "0".
     */
    private fun launchH5Page(
        closeAdLaunchLink: ShortCutAppInfo?,
        triggerFromAdClose: Boolean,
        defaultLink: String?,
    ) {
        if (ViewUtils.isUserSubscribed()) {
            Logger.tag("MainFragment").d("launchH5Page isUserSubscribed.")
            return
        }

        closeAdLaunchLink?.let {
            context?.let { c ->
                EventReporter.getInstance().reportClick(
                    "vpn_connect_browser", "browser_click",
                    if (triggerFromAdClose) "close_ad" else "auto_browser"
                )

                ViewUtils.openShortcut(c, it)
                EventReporter.getInstance().reportClick(
                    "launch_h5", "is_default",
                    if (it.link == defaultLink) "1" else "0"
                )
            }
        }
    }

    /**
     * Requires the remote switch and a non-subscriber, and no launch config means nothing happens.
     * When the launch config names LotteryBonusFragment, navigation stays in-app: a pending "page"
     * pop-back cancels this one launch and is cleared, and an already shown lottery page is not
     * pushed again. Any other link opens as a shortcut.
     */
    private fun launchLotteryPageIfNeeded() {
        if (!RemoteConfigHelper.getInstance().isLotteryWhenVpnConnectedEnabled()) {
            Logger.tag("MainFragment").d("Go to Lottery Page when VPN connected was disabled.")
            return
        }

        if (ViewUtils.isUserSubscribed()) {
            Logger.tag("MainFragment").d("Go to Lottery Page when VPN connected skip due user subscribed.")
            return
        }

        RemoteConfigHelper.getInstance().getLaunchH5Config()?.let {
            if (it.link == LotteryBonusFragment::class.java.name) {
                Logger.tag("MainFragment").d("popBackWhere = $popBackWhere")
                if (popBackWhere == "page") {
                    Logger.tag("MainFragment").d("popBackWhere == lottery, return!")
                    popBackWhere = ""
                    return
                }
                val isCurrentLotteryPage =
                    navController()?.currentDestination?.let { destination -> destination.id == R.id.nav_lottery_bonus }
                        ?: false
                if (!isCurrentLotteryPage) {
                    val directions = ShortcutRouter.toLotteryBonus("connected")
                    navController()?.let { navController ->
                        NavUtils.navigate(navController, directions.actionId, directions.arguments)
                    }
                }
            } else {
                context?.let { c -> ViewUtils.openShortcut(c, it) }
            }
        }
    }

    /**
     * A visible native card wins and hides the OkSpin view only when an ad is available; a visible
     * OkSpin view hides the native card; with neither visible a load starts.
     */
    private fun showNativeAdIfAvailable() {
        val isNativeAdExist = isNativeAdExists("showMainNativeAd")
        val isOkShow = isOkSpinAdShowing()
        val isNativeShow = isNativeAdShowing()
        Logger.tag("MainFragment").d("isNativeAdExist=$isNativeAdExist isOkShow=$isOkShow isNativeShow=$isNativeShow")
        when {
            isNativeShow -> {
                if (isNativeAdExist) hideOkSpinAdView()
            }
            isOkShow -> {
                binding.adContainer.adCard.hide()
            }
            else -> {
                loadNativeAd()
            }
        }
    }

    private fun isNativeAdShowing(): Boolean {
        return binding.adContainer.adCard.visibility == View.VISIBLE
    }

    /**
     * Uses only the first element of the policy pair for placement "main"; no context counts as no
     * ad.
     */
    private fun isNativeAdExists(from: String): Boolean {
        val isAdExists = context?.let {
            AppLovinAdHelper.getInstance(it).policyForNativeAd("main").first
        } ?: false
        Logger.tag("MainFragment").d("isNativeAdExist=$isAdExists from=$from")
        return isAdExists
    }

    /**
     * Hides the OkSpin view first so only one ad slot is visible.
     */
    private fun showMainNativeAdPlacement(from: String) {
        context?.let { ctx ->
            hideOkSpinAdView()
            AppLovinAdHelper.getInstance(ctx).procNativeAd("main", binding.adContainer.adCard, from)
        }
    }

    private fun isOkSpinAdShowing(): Boolean {
        return binding.okSpinContainer.okSpinRootLayout.visibility == View.VISIBLE
    }

    private fun hideOkSpinAdView() {
        context?.let {
            binding.okSpinContainer.okSpinRootLayout.hide()
            OkSpinHelper.getInstance(it).removeWaiting("7716")
        }
    }

    /**
     * Mirrors showMainNativeAdPlacement: the native card is hidden before the icon is placed.
     */
    private fun showOkSpinAd() {
        binding.adContainer.adCard.hide()

        context?.let {
            OkSpinHelper.getInstance(it).showIconWithinViewGroup(
                "7716",
                binding.okSpinContainer.adRootLayout
            )
        }
    }

    /**
     * A non-positive time or Long.MAX_VALUE hides the card and clears the shown flag. The card is
     * shown only while the connected bar is visible, and the flag and impression event fire only
     * on the change from GONE to visible, so each appearance is counted once. The time text
     * updates either way.
     */
    private fun updateDisconnectRemindCard(leftTimeMs: Long) {
        if (!rewardEnabled) {
            return
        }

        if (!isBindingReady()) {
            return
        }

        if (leftTimeMs <= 0 || leftTimeMs == Long.MAX_VALUE) {
            binding.disconnectRemindCard.remindCard.hide()
            AppPreferences.getInstance().isShowAddTimeCard = 0
            return
        }

        if (binding.connectedBar.nodeItemRoot.visibility == View.VISIBLE) {

            if (binding.disconnectRemindCard.remindCard.visibility == View.GONE) {
                AppPreferences.getInstance().isShowAddTimeCard = 1
                EventReporter.getInstance().logEvent("add_time_card_imp")
            }

            binding.disconnectRemindCard.remindCard.show()
        }

        val noNotify = rwdAddTimeContract.leftMinNotify
        val rootView = binding.disconnectRemindCard.remindCard
        val btnRemind = rootView.findViewById<Button>(R.id.btnRedeemTime)
        val tvRemindTime = rootView.findViewById<TextView>(R.id.remindTime)

        // At or below leftMinNotify minutes the red warning style is used. Example: leftMinNotify
        // 5 gives 300000 ms, so 240000 ms left is red and 360000 ms is green. apply runs the
        // button styling and returns the color id unchanged.
        val colorRes = if (leftTimeMs <= (noNotify * 60 * 1000L)) {
            R.color.c_ff261d_a100.apply {
                ButtonUtils.setWarning(btnRemind)
            }
        } else {
            R.color.c_00c58b_a100.apply {
                ButtonUtils.setNormal(btnRemind)
            }
        }


        val remindTimeFormat = resources.getString(R.string.connected_info_duration_format)
        tvRemindTime.text = leftTimeMs.toTimeText(remindTimeFormat)
        tvRemindTime.setTextColor(resources.getColor(colorRes))
    }

    /**
     * Screen y and measured height of a view; null gives (-1, 0).
     */
    private fun getViewTopAndHeight(view: View?): Pair<Int, Int> {
        view?.let {
            val locations = IntArray(2)
            it.getLocationOnScreen(locations)
            return Pair(locations[1], it.measuredHeight)
        }
        return Pair(-1, 0)
    }


    /**
     * Acts only when the remote switch is on, the app status is "background" and a connect is
     * still animating. It then stops the VPN, resets the switch as a user stop, shows the
     * notification and toast, and records the time. The switch reset clears switchAnimating when
     * the binding is ready, so a second call from onStop or onBackgroundChanged for the same move
     * to background returns false.
     */
    private fun forceDisconnectIfAppBackground(): Boolean {
        val enable = RemoteConfigHelper.getInstance().enableForceDisconnectIfAppBackground()
        Logger.tag("MainFragment")
            .d("forceDisconnectIfAppBackground remoteConfig=$enable appStatus=${AppPreferences.getInstance().appStatus} isSwitchBtnAnimationProgressing=$switchAnimating")

        if (!enable) {
            return false
        }

        if (AppPreferences.getInstance().appStatus != "background") {
            return false
        }

        if (switchAnimating) {
            vpnFsm().forceStop()
            updateVpnSwitchButton(VpnState.Stopped, fromUser = true)

            showBackgroundDisconnectNotification()

            activity?.let {
                Toast.makeText(it, getString(R.string.toast_disconnected_when_app_bg), Toast.LENGTH_LONG).show()
            }

            EventReporter.getInstance().reportImpression("toast_show", "toast_type", "interrupt")

            AppPreferences.getInstance().let {
                val curTime = System.currentTimeMillis()
                it.disconnectedOnBgLastTime = curTime
                return true
            }
        }
        return false
    }

    /**
     * The ad unit constants are compared in prepareInterstitialAd and reset in
     * onBackgroundChanged; the internal accessors give code in the same module access to private
     * state.
     */
    companion object {
        private const val INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        private const val SECONDARY_AD_UNIT_ID = "YOUR_SECONDARY_AD_UNIT_ID"

        internal fun getGameFeedLiveData(fragment: MainFragment) = fragment.gameFeedLiveData

        internal fun getFakeAdAbandonTimer(fragment: MainFragment) = fragment.fakeAdAbandonTimer

        internal fun setConnectStartTime(fragment: MainFragment, time: Long) {
            fragment.connectStartTime = time
        }

        /**
         * Runs the daily connect-time accumulation for the given fragment.
         */
        internal fun reportConnectDurationFor(fragment: MainFragment) = fragment.appHistoricalVpnConnectTime()
    }
}
