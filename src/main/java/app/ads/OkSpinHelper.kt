/*
 * Places ad icons from the OkSpin SDK into containers the app supplies, keyed by a placement id.
 * showIconWithinViewGroup records a container in waitingViewGroups, then either shows the icon at
 * once or asks the SDK to load it. When the SDK later calls onIconReady, the recorded container is
 * looked up and filled. A successful placement, or a load or show failure from the SDK, removes
 * the entry, and each access to the map goes through one lock. The constructor registers the
 * listener and starts the SDK, and onInitSuccess then preloads a fixed list of placements.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.spin.ok.gp.OkSpin
import com.spin.ok.gp.utils.Error
import logging.Logger
import r2.SingletonHolder
import app.views.hide
import app.views.show

class OkSpinHelper private constructor(context: Context) {
    /**
     * Placements whose icons are loaded as soon as the SDK reports a successful init.
     */
    private val preloadPlacementIds: List<String>
    /**
     * Holds at most one container per placement id, so a later showIconWithinViewGroup for the
     * same id replaces the earlier one.
     */
    private val waitingViewGroups: MutableMap<String, ViewGroup>

    private val lock = Any()

    /**
     * Set just before initSDK so onInitSuccess can log how long init took.
     */
    private var startTime = 0L

    /**
     * Detaches the ad view from any earlier container first, since addView rejects a child that
     * still has a parent. After a successful add it shows the container's parent, reports an
     * impression and drops the waiting entry, all while holding the lock.
     */
    private fun addAdViewWithinViewGroup(placementId: String, adView: View, viewGroup: ViewGroup) {
        Logger.tag("OkSpinHelper").d("addAdViewWithinViewGroup pid=$placementId")
        synchronized(lock) {
            adView.detachFromParent()
            if (viewGroup.indexOfChild(adView) == -1 && adView.parent == null) {
                adView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                viewGroup.addView(adView)
                viewGroup.setParentVisible(true)
                reportCardImpression(placementId)
                removeWaitingLocked(placementId)
            } else {
                Logger.tag("OkSpinHelper")
                    .i("pid=$placementId already added within ${viewGroup.javaClass.simpleName}")
            }
        }
    }

    /**
     * Takes the lock itself, unlike the other helpers whose names end in Locked, which expect the
     * caller to hold it.
     */
    private fun addWaitingLocked(placementId: String, viewGroup: ViewGroup) {
        synchronized(lock) {
            Logger.tag("OkSpinHelper").d("addWaitingLocked pid=$placementId")
            waitingViewGroups[placementId] = viewGroup
        }
    }

    private fun View.detachFromParent() {
        parent?.let {
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * The caller must hold lock. Returns null when the id has no recorded container.
     */
    private fun viewGroupWaitingAddByPidLocked(placementId: String): ViewGroup? {
        return if (waitingViewGroups.containsKey(placementId)) {
            Logger.tag("OkSpinHelper").d("viewGroupWaitingAddByPidLocked pid=$placementId exist")
            waitingViewGroups[placementId]
        } else {
            Logger.tag("OkSpinHelper").d("viewGroupWaitingAddByPidLocked pid=$placementId null")
            null
        }
    }

    fun removeWaiting(placementId: String) {
        synchronized(lock) {
            removeWaitingLocked(placementId)
        }
    }

    private fun removeWaitingLocked(placementId: String) {
        Logger.tag("OkSpinHelper").d("removeWaitingLocked pid=$placementId")
        waitingViewGroups.remove(placementId)
    }

    /**
     * Only ids 7717 and 7716 report an impression, as disconnect_okspin_card_imp and
     * start_page_okspin_card_imp. Other ids report nothing.
     */
    private fun reportCardImpression(placementId: String) {
        placementId.apply {
            when (placementId) {
                "7717" -> {
                    EventReporter.getInstance().reportImpression("disconnect_okspin_card_imp")
                }

                "7716" -> {
                    EventReporter.getInstance().reportImpression("start_page_okspin_card_imp")
                }
            }
        }
    }

    /**
     * Acts on the group's parent, one level up, and does nothing when the group has no parent.
     */
    private fun ViewGroup.setParentVisible(visible: Boolean) {
        parent?.let {
            if (visible) {
                (parent as View).show()
            } else {
                (parent as View).hide()
            }
        }
    }

    fun showIconWithinViewGroup(placementId: String, viewGroup: ViewGroup) {
        Logger.tag("OkSpinHelper")
            .d("showIconWithinViewGroup pid=$placementId within ${viewGroup.javaClass.simpleName}")
        // The container is recorded before any load starts, so an onIconReady that arrives later
        // can find it.
        addWaitingLocked(
            placementId,
            viewGroup
        ) // add waiting list

        if (!OkSpin.isIconReady(placementId)) {
            Logger.tag("OkSpinHelper").i("pid=$placementId is not ready")
            OkSpin.loadIcon(placementId)
        } else {
            // If showIcon returns null, the entry stays in the map, so a later onIconReady for
            // this id can still fill the container.
            OkSpin.showIcon(placementId)?.let { view ->
                addAdViewWithinViewGroup(placementId, view, viewGroup)
                // The container itself is shown too, here and in onIconReady.
                viewGroup.show()
            } ?: run {
                Logger.tag("OkSpinHelper").i("pid=$placementId create iconView fail")
            }
        }
    }

    /**
     * Locked wrapper used by the listener, whose callbacks run outside the lock.
     */
    fun getWaitingViewGroup(placementId: String): ViewGroup? {
        synchronized(lock) {
            return viewGroupWaitingAddByPidLocked(placementId)
        }
    }

    companion object : SingletonHolder<OkSpinHelper, Context>(::OkSpinHelper)

    inner class OkSpinListener : OkSpin.SpinListener {

        /**
         * Example: null gives the word null, and 7716 gives `7716' with a backtick before it and a
         * quote after it.
         */
        private fun String?.quote(): String = if (this == null) {
            "null"
        } else {
            "`$this'"
        }

        /**
         * Example: an error with code 3 and msg x prints (3) msg=x, and a null error prints null.
         */
        private fun Error?.format(): String = this?.let {
            "(${it.code}) msg=${it.msg}"
        } ?: "null"

        @SuppressLint("BinaryOperationInTimber")
        override fun onIconClick(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onIconClick placementId=${placementId.quote()}")
            // Example: 7570 reports click type connected and 7565 reports connect_before. 7716 and
            // 7717 log card click events, and any other id or null does nothing.
            placementId?.let {
                if (placementId == "7570" || placementId == "7565") {
                    val clickType = if (placementId == "7570") "connected" else "connect_before"
                    EventReporter.getInstance().reportClick("ad_h5_icon_click", "click_time", clickType)
                } else if (placementId == "7716") {
                    EventReporter.getInstance().logEvent("start_page_okspin_card_click")
                } else if (placementId == "7717") {
                    EventReporter.getInstance().logEvent("disconnect_okspin_card_click")
                }
            }
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onIconLoadFailed(
            placementId: String?,
            error: Error?
        ) {
            Logger.tag("OkSpinHelper")
                .d("onIconLoadFailed placementId=${placementId.quote()} error=${error.format()}")
            // A failed load drops the waiting container, so a later onIconReady for this id finds
            // nothing and returns.
            synchronized(lock) {
                placementId?.let {
                    removeWaitingLocked(it)
                }
            }
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onIconReady(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onIconReady placementId=${placementId.quote()}")

            // Empty or whitespace-only ids return before any lookup.
            if (placementId.isNullOrEmpty()) {
                return
            }

            if (placementId.isNullOrBlank()) {
                return
            }

            // Only containers recorded by showIconWithinViewGroup are filled. A ready icon for an
            // id with no container, such as a preload nobody has asked to show yet, is left with
            // the SDK until showIconWithinViewGroup asks for it.
            val viewGroup = getWaitingViewGroup(placementId)
            if (viewGroup == null) {
                Logger.tag("OkSpinHelper").i("pid=${placementId} is not waiting for addView")
                return
            }

            // The container read above is used even if the map entry changes before the add.
            OkSpin.showIcon(placementId)?.let { view ->
                addAdViewWithinViewGroup(placementId, view, viewGroup)
                viewGroup.show()
            } ?: run {
                Logger.tag("OkSpinHelper").i("pid=$placementId create iconView fail")
            }
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onIconShowFailed(
            placementId: String?,
            error: Error?
        ) {
            Logger.tag("OkSpinHelper")
                .d("onIconShowFailed placementId=${placementId.quote()} error=${error.format()}")
            // Same cleanup as for a failed load.
            synchronized(lock) {
                placementId?.let {
                    removeWaitingLocked(it)
                }
            }
        }

        override fun onInitFailed(error: Error?) {
            Logger.tag("OkSpinHelper").d("onInitFailed error=${error.format()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onInitSuccess() {
            Logger.tag("OkSpinHelper").d("onInitSuccess took=${System.currentTimeMillis() - startTime}ms")
            // With these loaded early, a later showIconWithinViewGroup for one of them may take
            // the ready path and show the icon without waiting for a load.
            preloadPlacementIds.forEach {
                Logger.tag("OkSpinHelper").d("Pre-loadIcon pId=$it")
                OkSpin.loadIcon(it)
            }
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onInteractiveClose(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onInteractiveClose placementId=${placementId.quote()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onInteractiveOpen(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onInteractiveOpen placementId=${placementId.quote()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onInteractiveOpenFailed(
            placementId: String?,
            error: Error?
        ) {
            Logger.tag("OkSpinHelper")
                .d("onInteractiveOpenFailed placementId=${placementId.quote()} error=${error.format()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onOfferWallClose(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onOfferWallClose placementId=${placementId.quote()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onOfferWallOpen(placementId: String?) {
            Logger.tag("OkSpinHelper").d("onOfferWallOpen placementId=${placementId.quote()}")
        }

        @SuppressLint("BinaryOperationInTimber")
        override fun onOfferWallOpenFailed(
            placementId: String?,
            error: Error?
        ) {
            Logger.tag("OkSpinHelper")
                .d("onOfferWallOpenFailed placementId=${placementId.quote()} error=${error.format()}")
        }
    }

    init {
        // The listener is set, and the fields it reads are assigned, before initSDK, so init
        // callbacks find what they need.
        OkSpin.setListener(OkSpinListener())
        preloadPlacementIds = listOf("7569", "7565", "7716", "7717")
        waitingViewGroups = mutableMapOf()
        startTime = System.currentTimeMillis()
        OkSpin.initSDK("YOUR_APP_KEY")
    }
}
