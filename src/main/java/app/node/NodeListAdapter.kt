/*
 * Feeds a RecyclerView with VPN node rows, a spacer row and an optional native ad card. The
 * constructor and updateData both copy the nodes into items and put the spacer at position 1. They
 * then call loadNativeAd, which for non-VIP users inserts the shared ad entry at position 4 or at
 * the end. getItemViewType reads each entry's type, onCreateViewHolder inflates the matching
 * binding and onBindViewHolder fills it, routing node taps to the listener given to
 * setOnNodeSelected. Adapter positions index items, not nodes, so any lookup of a row's position
 * must search items.
 */
package app.node

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppLovinAdHelper
import app.ads.RemoteConfigHelper
import app.ui.binding.NativeAdCardBinding
import app.ui.binding.ServerProfileBinding
import app.ui.binding.ServerSectionBinding
import app.views.ViewUtils
import app.views.addNativeAdView
import app.views.hide
import app.views.loadImageResource
import app.views.loadNewsImage
import app.views.show
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.network.response.ResponseNodeListPro
import com.vast.vpn.pro.R
import logging.Logger
import settings.ProtocolSettings
import util.WeakProperty
import vpn.VpnState

class NodeListAdapter(context: Context, nodesList: MutableList<NodeItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read through WeakProperty and typed nullable; the code that uses it skips context-dependent
     * work when it is null.
     */
    private val weakContext: Context? by WeakProperty(ContextProvider(context))
    /**
     * Set by every non-VIP loadNativeAd call, possibly to null; bindAdCard shows the card only
     * while it holds a view.
     */
    private var adView: MaxNativeAdView? = null
    /**
     * Placement key that came with the last created ad view; it keeps its previous value when no
     * view was created, and getAdKey returns it.
     */
    private var adKey: String? = null
    private var nodes: MutableList<NodeItem> = nodesList
    /**
     * Starts as the no-op listener, so taps before setOnNodeSelected is called do nothing.
     */
    private var onNodeSelected: (ResponseNodeListPro.NodeData) -> Unit =
        NoOpNodeSelectListener // Lưu lại callback click item.

    /**
     * The cast throws ClassCastException unless the application object is an XApplication;
     * checkVpnBusy and onClick reach the VPN state machine through it.
     */
    private val app: XApplication = context.applicationContext as XApplication
    /**
     * One spacer and one ad instance are reused on every rebuild of items.
     */
    private val adPlaceholder = AdPlaceholderItem()
    private val adItem = AdItem()

    private var items: MutableList<ListItem> = mutableListOf()

    init {
        items = nodes.toMutableList()
        if (items.size > 0) {
            // Index 1 is valid even with a single node, because an index equal to the size
            // appends; the spacer then follows the first node.
            items.add(1, adPlaceholder)
            loadNativeAd(context)
        }
    }

    /**
     * Shows the card with the ad view attached when one was loaded; otherwise hides it and clears
     * its background, which a recycled holder may still carry.
     */
    private fun bindAdCard(binding: NativeAdCardBinding) {
        if (adView != null) {
            val nativeAdView = adView!!
            binding.adCard.show()
            binding.adCard.setBackgroundResource(R.drawable.bg_profile_ad_card)
            binding.nativeAdLayout.addNativeAdView(nativeAdView)
        } else {
            binding.adCard.hide()
            binding.adCard.setBackgroundResource(0)
        }
    }

    /**
     * The numbers 0 for spacer, 1 for node and 2 for ad are matched by the when blocks in
     * onCreateViewHolder and onBindViewHolder, so a change here must be made there too.
     */
    sealed interface ListItem {
        fun getViewType(): Int
    }

    class AdPlaceholderItem : ListItem {
        override fun getViewType(): Int = 0
    }

    class AdItem : ListItem {
        override fun getViewType(): Int = 2
    }

    class NodeItem(val data: ResponseNodeListPro.NodeData) : ListItem {
        override fun getViewType(): Int = 1
    }

    /**
     * For non-VIP users, asks AppLovinAdHelper for a "node_list" ad view and inserts the ad entry
     * when one comes back. For example, 3 nodes give items of size 4 after the spacer, so the ad
     * is appended at index 4; 6 nodes give size 7, so the ad goes to index 4 and the rest shift
     * down.
     */
    private fun loadNativeAd(context: Context?) {
        if (context == null) return
        val isVip = ViewUtils.isVip()
        // VIP users get no ad: an ad entry at position 4 is removed and nothing is loaded, so
        // adView and adKey keep their values.
        if (isVip) {
            if (items.isNotEmpty()) {
                if (items.size > 4) {
                    val item = items[4]
                    if (item.getViewType() == 2) {
                        items.removeAt(4)
                    }
                }
            }
            return
        }

        val nativeAdManager: AppLovinAdHelper =
            AppLovinAdHelper.getInstance(context)
        val createdPair = nativeAdManager.genListNativeAdView("node_list")
        val createdNativeAdView = createdPair.first
        val placementKey = createdPair.second
        this.adView = createdNativeAdView
        if (createdNativeAdView != null) {
            val currDataListSize = items.size
            Logger.tag("ProfileListFragment")
                .log("nativeAdView valid add it at idx=4 currDataListSize=$currDataListSize")
            val index = if (currDataListSize > 4) 4 else currDataListSize
            items.add(index, adItem)
            this.adKey = placementKey
        }
    }

    /**
     * True only when the state machine reports connected or is exactly VpnState.Stopped; onClick
     * does nothing otherwise.
     */
    private fun checkVpnBusy(): Boolean {
        val vpnFSM = app.getVpnFsm()
        val state = vpnFSM.getState()
        return state.isConnected() || state == VpnState.Stopped
    }

    fun getAdKey(): String? = adKey

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    fun updateSelection(profileId: Long) {
        // The position in items, which also hold the spacer and the ad.
        val oldIndex = items.indexOfFirst { it is NodeItem && it.data.profileId == profileId }
        // An id matching no node entry gives -1, and then nothing is refreshed.
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
    }

    fun setOnNodeSelected(listener: (ResponseNodeListPro.NodeData) -> Unit) {
        onNodeSelected = listener
    }

    /**
     * Rebuilds items the same way init does, but takes the context from weakContext, so the ad
     * step is skipped when that is null. notifyDataSetChanged is used because every position may
     * shift.
     */
    fun updateData(newDataList: List<NodeItem>) {
        Logger.tag("ProfileListFragment").log("updateData")
        nodes.clear() // Xóa dữ liệu cũ khỏi nodes
        items.clear()

        nodes = newDataList.toMutableList() // Thêm dữ liệu mới vào nodes
        items = newDataList.toMutableList()

        if (items.size > 0) {
            items.add(1, adPlaceholder)
            loadNativeAd(weakContext)
        }
        notifyDataSetChanged() // Hoặc notifyItemRangeChanged để tối ưu hiệu suất
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position].getViewType()) {
            0 -> (holder as SpacerViewHolder).bind()
            1 -> {
                val nodeHolder = holder as NodeViewHolder
                val nodeItem = items[position] as NodeItem
                nodeHolder.bindItem(nodeItem)

                // The node whose UUID is the saved default gets no tap handler. Clearing it
                // matters because a recycled holder would otherwise keep the listener from an
                // earlier row.
                if (nodeItem.data.nodeUuid != AppPreferences.getInstance().defaultVpnNodeUuid) {
                    holder.itemView.setOnClickListener {
                        onNodeSelected(nodeItem.data)
                    }
                } else {
                    holder.itemView.setOnClickListener(null)
                }
            }

            2 -> {
                val itemAdViewHolder = holder as AdViewHolder
                itemAdViewHolder.bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any unknown view type is inflated as a node row.
        return when (viewType) {
            0 -> SpacerViewHolder(
                ServerSectionBinding.inflate(inflater, parent, false)
            )

            1 -> NodeViewHolder(
                ServerProfileBinding.inflate(inflater, parent, false)
            )

            2 -> AdViewHolder(
                NativeAdCardBinding.inflate(inflater, parent, false)
            )

            else -> NodeViewHolder(
                ServerProfileBinding.inflate(inflater, parent, false)
            )
        }
    }

    inner class SpacerViewHolder(itemBinding: ServerSectionBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind() {
        }
    }

    inner class NodeViewHolder(private val binding: ServerProfileBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Assigned in bindItem and read by onClick, so onClick must not run before the first bind.
         */
        lateinit var item: NodeItem

        @SuppressLint("SetTextI18n")
        fun bindItem(item: NodeItem) {
            this.item = item
            val nodeData = item.data

            var isSmart = false
            // A node counts as the smart node only when its title equals
            // NodeHelper.defaultNodeTitle and the remote flag is on; it shows the smart name and
            // icon and hides the city.
            if (nodeData.title == NodeHelper.defaultNodeTitle && RemoteConfigHelper.getInstance()
                    .isAutoNodeByVersionEnabled()
            ) {
                isSmart = true
                val context = weakContext
                // Falls back to the node's country when no context is available.
                binding.nodeCountry.text =
                    context?.resources?.getString(R.string.server_default_smart_node_name)
                        ?: nodeData.country
                binding.nodeCity.hide()
                binding.nodeIcon.loadImageResource(R.drawable.icon_smart_location)
            } else {
                binding.nodeCountry.text = nodeData.country
                binding.nodeCity.text = nodeData.city
                binding.nodeCity.show()
                binding.nodeIcon.loadNewsImage(nodeData.icon)
            }

            // The VIP badge is hidden only for a node with isFreeOrPro set while the user is not
            // VIP; every other case shows it.
            val freeVpn = nodeData.isFreeOrPro && !ViewUtils.isVip()
            if (freeVpn) {
                binding.nodeVipIcon.hide()
            } else {
                binding.nodeVipIcon.show()
            }

            var rtt = nodeData.roundTripTime
            if (rtt == null) {
                // With no measured RTT, a value is generated from rttType: 1 for smart, 2
                // for isFreeOrPro, 3 otherwise.
                val rttType = if (isSmart) {
                    1
                } else if (nodeData.isFreeOrPro) {
                    2
                } else {
                    3
                }
                rtt = NodeHelper.getInstance().generateRoundTripTime(rttType)
            }

            // With a null context, the RTT, padding and selection views are left as they were, so
            // a recycled row keeps what its last bind set.
            val context = weakContext
            context?.let { mContext ->
                binding.nodeRoundTripTime.show()
                binding.nodeRoundTripTime.text = NodeHelper.getInstance().getRttText(context, rtt)
                binding.nodeRoundTripTime.setTextColor(
                    NodeHelper.getInstance().getRttColor(context, rtt)
                )

                val textDimenRtl =
                    context.resources.getDimension(R.dimen.dp_8)
                val textDimenLtr =
                    context.resources.getDimension(R.dimen.dp_7)

                // In RTL the VIP icon gets dp_8 of left padding and the RTT text at least 5 ems;
                // in LTR it gets dp_7 of right padding and 3 ems.
                val layoutDirection: Int = context.resources.configuration.layoutDirection
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    binding.nodeVipIcon.setPadding(textDimenRtl.toInt(), 0, 0, 0)
                    binding.nodeRoundTripTime.minEms = 5
                } else {
                    binding.nodeVipIcon.setPadding(0, 0, textDimenLtr.toInt(), 0)
                    binding.nodeRoundTripTime.minEms = 3
                }

                // set active bg & radio button
                if (nodeData.nodeUuid == AppPreferences.getInstance().defaultVpnNodeUuid) {
                    binding.nodeSelectedIcon.setImageResource(R.drawable.ic_radio_button_selected)
                    // The selected row has no background, while other rows get the theme's
                    // selectableItemBackground so taps give feedback.
                    binding.container.setBackgroundResource(0)
                } else {
                    binding.nodeSelectedIcon.setImageResource(R.drawable.ic_radio_button_unselected)
                    val outValue = TypedValue()
                    mContext.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue,
                        true
                    )
                    binding.container.setBackgroundResource(outValue.resourceId)
                }
            }
        }

        /**
         * Acts only when checkVpnBusy is true; while connected it also asks the state machine to
         * toggle the switch again.
         */
        override fun onClick(v: View) {
            // dang ket noi => doi vpn
            val vpnBusy = checkVpnBusy()
            if (vpnBusy) {
                val profileId = ProtocolSettings.getSelectedProfileId()
                // Only a node with a real profile id, not null and not -1, continues. The row that
                // is refreshed is the one matching ProtocolSettings' selected id, which need not
                // be this row.
                if (item.data.profileId != null && item.data.profileId != -1L) {
                    updateSelection(profileId)
                    itemView.isSelected = true

                    val vpnFSM = app.getVpnFsm()
                    val state = vpnFSM.getState()
                    if (state.isConnected()) {
                        // update profileId + connect
                        vpnFSM.toggleVpnSwitch(true, true, reason = "NodeListAdapter.onClick")
                    }
                }
            }
        }
    }

    inner class AdViewHolder(private val binding: NativeAdCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            bindAdCard(binding)
        }
    }
}
