/*
 * Handles the connection switch being flipped. It acts only when the switch is turned off while
 * the VPN state captured at construction is Connected. In that case it clears the fragment's
 * connect start time and resets the node. If the disconnect reminder card is showing, it either
 * shows a "disconnect" ad that navigates to the usage report once hidden, or navigates there
 * directly. Every toggle, on or off, reports a page_click event marked connecting or
 * disconnecting.
 */
package com.t.p.ui.main

import android.view.View
import com.vast.vpn.pro.R
import logging.Logger
import app.ads.AppLovinAdHelper
import app.ads.EventReporter
import app.views.NavUtils
import app.node.NodeHelper
import vpn.VpnState

internal class ConnectionToggleListener(private val state: VpnState, private val fragment: MainFragment): (Boolean) -> Unit {
    fun onConnectionToggled(isOn: Boolean) {
        // Turning the switch on skips straight to the click report.
        if (!isOn) {
            if (state == VpnState.Connected) {
                MainFragment.setConnectStartTime(fragment, 0L)
                // keeps the node as the last connected one for the usage report
                NodeHelper.getInstance().resetToDefaultNode()
                if (fragment.binding.disconnectRemindCard.remindCard.visibility == View.VISIBLE) {
                    // When an ad is shown, navigation happens after it is closed
                    val isAdReady = fragment.context?.let { context ->
                        AppLovinAdHelper.getInstance(context).showIsAd(
                            "disconnect", ConsumeTextAction, EmptyAction,
                            onAdHidden = NavigateToUsageReport(fragment), onAdBypassListener = IgnoreTextAction,
                            reason = "toggle turn on false")
                    } ?: false
                    // A false result, or a null context, means no ad will be shown, so
                    // NavigateToUsageReport will not run and navigation has to happen here
                    // instead.
                    if (!isAdReady) {
                        Logger.tag("MainFragment").log("navigate to usage_report - not waitingShowIsAd")
                        fragment.navController()?.let {
                            NavUtils.navigateSafely(it, R.id.action_nav_main_to_nav_usage_report)
                        }
                    }
                }
                // Runs whether or not the reminder card was visible, but only for the
                // Connected-to-off case.
                MainFragment.reportConnectDurationFor(fragment)
            }
        }
        EventReporter.getInstance().reportClick("page_click", "page_element", "switch",
            "page_status", if (isOn) "connecting" else "disconnecting")
    }
    override fun invoke(isOn: Boolean) {
        onConnectionToggled(isOn)
    }
}
