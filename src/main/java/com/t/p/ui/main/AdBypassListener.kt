/*
 * String callback that writes a fixed onAdBypassListener entry under the MainFragment tag.
 */
package com.t.p.ui.main

import logging.Logger

internal object AdBypassListener : (String) -> Unit {
    fun logBypass(text: String) {
        Logger.tag("MainFragment").log("onAdBypassListener")
    }

    override fun invoke(p1: String) {
        logBypass(p1)
    }
}
