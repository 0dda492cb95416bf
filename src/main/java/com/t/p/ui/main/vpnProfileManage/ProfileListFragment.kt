/*
 * Shows the stored VPN nodes in a vertical RecyclerView and turns a tap on a node into a
 * connection attempt. onViewCreated builds the adapter from AppPreferences, observes node-list and
 * native-ad updates and calls updateAllVpnNodesRtt. Each update feeds rebuilt or current items to
 * the adapter. A tap picks free or subscription credentials, resets the VPN state machine, selects
 * the node, may fetch its connect info, and then navigates back. onDestroyView detaches the tap
 * handler, marks the native ad dirty and clears the adapter reference.
 */
package com.t.p.ui.main.vpnProfileManage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.ads.ToastHelper
import app.node.NodeHelper
import app.node.NodeListAdapter
import app.node.NodeListAdapter.NodeItem
import app.views.ViewUtils
import base.BaseFragment
import app.ui.binding.VpnProfileListBinding
import com.t.p.helper.AppPreferences
import com.t.p.models.network.response.ResponseNodeListPro
import util.WeakProperty
import reporting.ApiErrorLogger
import logging.Logger
import com.vast.vpn.pro.R

class ProfileListFragment : BaseFragment<VpnProfileListBinding>(R.layout.fragment_vpn_profile_list) {

    private var adapter: NodeListAdapter? = null
    /**
     * Usually replaced by a freshly built list rather than edited in place. onDestroyView is the
     * exception, where it is cleared.
     */
    private var nodes: MutableList<NodeItem> = ArrayList()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VpnProfileListBinding = VpnProfileListBinding::inflate

    /**
     * A node counts as free only when isFreeOrPro() is true and the user is not pro. Every other
     * node uses the subscription's purchase token and order id.
     */
    private val itemClickListener: (ResponseNodeListPro.NodeData) -> Unit = { selectedNodeData ->
        // 根据选择的 node 进行连接vpn
        val purchaseToken = AppPreferences.getInstance().getLoginStatus().userSubscribeAllInfo?.subscription?.purchaseToken ?: ""
        var id = AppPreferences.getInstance().getLoginStatus().userSubscribeAllInfo?.subscription?.orderId ?: ""
        val profileId: String = viewModel.profileId
        val isFreeNode = selectedNodeData.isFreeOrPro() && !ViewUtils.isPro()
        // free nodes are requested without a purchase token
        var pt = ""
        if (isFreeNode) {
            // Free nodes swap the order id for a prefixed device id, e.g. profileId "abc" gives id
            // "FREE-abc". pt stays empty, so no purchase token is sent.
            val freeProfileId = "FREE-$profileId"
            id = freeProfileId
        } else {
            pt = purchaseToken
        }
        val weakContext by WeakProperty { context }
        Logger.withTag("ProfileListFragment").d("onItemClick isFreeNode: $isFreeNode pt: $pt id: $id")
        weakContext?.let {
            EventReporter.getInstance()
                .reportClick("loc_click", "loc_type", if (isFreeNode) "free" else "sub", "loc_name", selectedNodeData.country)
        }
        if (!isFreeNode && (pt.isEmpty() || id.isEmpty())) {
            weakContext?.let { context ->
                ViewUtils.showHint(context, "loc_page")
            }
        } else {
            // The current connection is dropped before the new node is selected, so the toggle in
            // onDataReady starts from a disconnected state.
            vpnFsm().forceDisconnect()
            val helper = NodeHelper.getInstance()
            helper.selectNode(selectedNodeData)
            // Connect info is fetched only when checkNetworkAvailable() returns false. Otherwise
            // the fetch is skipped and the screen still navigates up.
            if (!vpnFsm().checkNetworkAvailable()) {
                helper.getNodeConnectInfo(
                    node = selectedNodeData,
                    deviceId = profileId,
                    purchaseToken = pt,
                    orderId = id,
                    onDataReady = {
                        if (it == null) {
                            // A null result is only logged. The list is still rebuilt and the VPN
                            // switch is still toggled on.
                            ApiErrorLogger.log(this@ProfileListFragment, "This should not happen: profile is null on getNodeConnectInfoOvpn()")
                        }
                        
                        nodes = NodeHelper.getInstance().buildNodeItems(AppPreferences.getInstance().vpnNodeItemsPro)
                        adapter?.updateData(nodes)
                        
                        vpnFsm().toggleVpnSwitch(true, true, reason = "ProfileListFragment.onDataReady")
                    },
                    onDataFetchError = { errRetryCount, failNodeUuid, apiType, requestTid, requestTime, exceptionMsg ->
                        weakContext?.let { context ->
                            ToastHelper.instance.showResource(context, R.string.connect_error_desc, "0x971241")
                        }
                        vpnFsm().reportNetworkCapabilityFailed(
                            "ApiNodeConnectInfoError",
                            errRetryCount,
                            failNodeUuid,
                            apiType,
                            requestTid,
                            requestTime,
                            exceptionMsg
                        )
                        vpnFsm().stopFakeConnecting(-1)
                    }
                )
                // The fake connecting state starts right after the request is launched. The error
                // callback ends it with stopFakeConnecting(-1).
                vpnFsm().showFakeConnecting()
            }

            // Runs before the fetch callbacks fire. Later adapter?.updateData calls find a null
            // adapter once onDestroyView has run, so they do nothing.
            findNavController().navigateUp()
        }
    }

    override val pageName: String
        get() = "loc"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        nodes = NodeHelper.getInstance().buildNodeItems(AppPreferences.getInstance().vpnNodeItemsPro)
        adapter = NodeListAdapter(view.context, nodes)
        binding.profileList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.profileList.itemAnimator = DefaultItemAnimator()
        binding.profileList.adapter = adapter
        // The listener is attached after the adapter is set on the list. onDestroyView replaces it
        // with a no-op.
        adapter?.setOnNodeSelected(itemClickListener)

        // Both observers are registered with this fragment, so updates are tied to its lifecycle.
        NodeHelper.getInstance().observeNodeList(this) { onDataReady(it) }

        context?.let { context ->
            AppLovinAdHelper.getInstance(context).observeAdReady(this@ProfileListFragment) { onNativeAdReady(it) }
        }

        // 从服务器申请所有 nodes 的 rtt 和丢包率
        NodeHelper.getInstance().updateAllVpnNodesRtt()

        context?.let {
            EventReporter.getInstance().reportImpression("loc_imp")
        }
    }

    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().setCurrentScreen(activity, this)
    }

    override fun onDestroyView() {
        nodes.clear()
        // A no-op handler stops the adapter from invoking the connect logic after the view is
        // gone.
        adapter?.setOnNodeSelected { _ -> }
        val weakContext by WeakProperty { context }
        weakContext?.let { context ->
            // mark old native ad dirty
            val nodeId = adapter?.getAdKey()
            // The ad key is read before adapter is nulled below. If the key is null, only a
            // warning is logged.
            if (nodeId != null) {
                AppLovinAdHelper.getInstance(context).markNativeAdDirty(nodeId)
            } else {
                Logger.withTag("ProfileListFragment").w("onDestroyView profileAdapter is null")
            }

            // reset/release current native ad view
            AppLovinAdHelper.getInstance(context).procNativeAd("node_list", null, "ProfileListFragment.onDestroyView")
        }
        // Cleared only after getAdKey() has been read for the ad cleanup above.
        adapter = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The passed list is ignored. Items are always rebuilt from vpnNodeItemsPro in
         * AppPreferences.
         */
        private fun ProfileListFragment.onDataReady(vpnNodeItems: List<*>?) {
            nodes = NodeHelper.getInstance().buildNodeItems(AppPreferences.getInstance().vpnNodeItemsPro)
            adapter?.updateData(nodes)
        }

        private fun ProfileListFragment.onNativeAdReady(adId: String) {
            Logger.withTag("ProfileListFragment").d("received nativeAd ready")
            // Reuses the current nodes without rebuilding them from preferences.
            adapter?.updateData(nodes) // re-built @adapter all data
        }
    }
}
