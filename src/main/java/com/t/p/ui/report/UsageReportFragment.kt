/*
 * Builds a usage summary screen for the current VPN connection, showing elapsed time, country,
 * profile name and total traffic, and sends the same figures as an analytics event. On view
 * creation it either hides the native ad layout when isAdFree() is true or asks the AppLovin and
 * OkSpin helpers to fill their containers, then fills the text fields. The AppLovin helper is
 * called with the "disconnect" placement and the ad card on creation, and again with a null
 * container on pause.
 */
package com.t.p.ui.report

import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.ads.OkSpinHelper
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.app.lib.database.ProfileRepository
import com.app.lib.protocol.aidl.TrafficStats
import app.ui.binding.UsageReportBinding
import com.t.p.helper.AppPreferences
import com.vast.vpn.pro.R
import logging.Logger
import timeformat.formatDuration
import utils.formatTraffic
import app.views.hide
import app.views.ViewUtils.isUserSubscribed as isAdFree
import app.views.show

class UsageReportFragment :
    BaseFragment<UsageReportBinding>(R.layout.fragment_usage_report) {
    override val pageName: String = "usage_report_page"
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> UsageReportBinding =
        UsageReportBinding::inflate

    /**
     * Only forwards to showNativeAdMint, so both names lead to the same AppLovin request.
     */
    private fun showNativeAd() {
        showNativeAdMint()
    }

    private fun showNativeAdMint() {
        Logger.tag("UsageReportFragment").d("showNativeAdMint")
        val context = this.context ?: return
        AppLovinAdHelper.getInstance(context).procNativeAd("disconnect", binding.adContainer.adCard, "showNativeAdMint")
    }

    private fun loadNativeAd() {
        val context = this.context ?: return
        // The OkSpin root is made visible before the helper is given the inner ad root to draw its
        // icon into.
        val adRootLayout = binding.okSpinContainer.adRootLayout
        val okSpinRootLayout = binding.okSpinContainer.okSpinRootLayout
        okSpinRootLayout.show()
        val plcId = "7717"
        val okSpinHelper =
            OkSpinHelper.getInstance(context)
        okSpinHelper.showIconWithinViewGroup(plcId, adRootLayout)

    }

    private fun refreshConnectionInfo() {
        val currTrafficStats = vpnFsm().currTrafficStats
        if (currTrafficStats != null) Logger.tag("UsageReportFragment")
            .d("currTrafficStats: $currTrafficStats")
        else Logger.tag("UsageReportFragment").d("currTrafficStats: null")

        // Time elapsed since the connection started, 0 when unknown
        val connectedAt = currTrafficStats?.connectedAt ?: 0L
        // Subtracts connectedAt from SystemClock.elapsedRealtime(), giving milliseconds on that
        // clock; e.g. connectedAt 100000 read at 160000 gives 60000. Missing stats or a
        // non-positive connectedAt give 0.
        val duration =
            if (currTrafficStats == null || connectedAt <= 0L) 0L else SystemClock.elapsedRealtime() - connectedAt

        val trafficStats = vpnFsm().currTrafficStats
        // Received plus sent bytes, e.g. 3000 rx and 1000 tx give 4000; no stats give 0.
        val totalTraffic = if (trafficStats == null) 0L else trafficStats.rxBytes + trafficStats.txBytes

        val lastConnectedNodePro = AppPreferences.getInstance().lastConnectedNodePro
        var country = ""
        // With no stored node, or a node with a null country, the country text stays empty.
        if (lastConnectedNodePro != null) {
            country = lastConnectedNodePro.country ?: ""
        }


        // Reads the profile with id 1; a missing profile or display name leaves the name empty.
        val vpnProfile = ProfileRepository.getProfile(1L)
        val profileName = if (vpnProfile == null) "" else vpnProfile.displayName?.value ?: ""

        val bindingResult = binding.usageContainer
        val connectedInfoDurationFormat =
            resources.getString(R.string.connected_info_duration_format)
        bindingResult.durationText.text = formatDuration(duration, connectedInfoDurationFormat)


        bindingResult.countryText.text = country
        bindingResult.profileText.text = profileName
        bindingResult.trafficText.text = formatTraffic(totalTraffic, useBitSize = false, resources)
        logUsageReport(country, duration, currTrafficStats)
    }



    /**
     * Sends the figures as name/value string pairs; duration is in milliseconds, and absent stats
     * are reported as 0 tx and 0 rx, the same as a connection with no traffic.
     */
    private fun logUsageReport(country: String, duration: Long, trafficStats: TrafficStats?) {
        val txBytes = trafficStats?.txBytes ?: 0L
        val rxBytes = trafficStats?.rxBytes ?: 0L

        EventReporter.getInstance().reportVpnUsageInfo(
            "vpn_usage_report",
            "vpn_usage_country",
            country,
            "vpn_usage_duration",
            duration.toString(),
            "vpn_usage_tx",
            txBytes.toString(),
            "vpn_usage_rx",
            rxBytes.toString()
        )
    }

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val context = this.context ?: return
        // Uses the same "disconnect" placement as showNativeAdMint but with no container.
        AppLovinAdHelper.getInstance(context).procNativeAd("disconnect", null, "UsageReportFragment.onPause")
    }

    override fun onResume() {
        super.onResume()
        EventReporter.getInstance().setCurrentScreen(this.activity, this)

    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        Logger.tag("UsageReportFragment").d("[onViewCreated]")
        // Ads are requested only when isAdFree() is false.
        if (isAdFree()) {
            val nativeAdView = binding.adContainer.nativeAdLayout
            nativeAdView.hide()
        } else {
            showNativeAd()
            loadNativeAd()
        }
        // Runs in both branches, so the summary and event are produced whether or not ads are
        // shown.
        refreshConnectionInfo()
        EventReporter.getInstance().logEvent(pageName)
    }

    companion object {}
}
