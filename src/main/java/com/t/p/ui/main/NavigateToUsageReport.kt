/*
 * Ad-hidden callback that navigates from the main screen to the usage report. It does nothing when
 * navController() returns null.
 */
package com.t.p.ui.main

import com.vast.vpn.pro.R
import logging.Logger
import app.views.NavUtils

internal class NavigateToUsageReport(private val fragment: MainFragment) : (String) -> Unit {
    fun navigateToUsageReport(text: String) {
        Logger.tag("MainFragment").log("navigate to usage_report - onAdClosed")
        fragment.navController()?.let {
            NavUtils.navigateSafely(it, R.id.action_nav_main_to_nav_usage_report)
        }
    }

    override fun invoke(p1: String) {
        navigateToUsageReport(p1)
    }
}
