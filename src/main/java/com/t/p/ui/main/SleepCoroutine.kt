/*
 * Blocks the calling thread for the remotely configured main native ad timeout.
 */
package com.t.p.ui.main

import logging.Logger
import app.ads.RemoteConfigHelper

internal class SleepCoroutine {
    fun sleep() {
        val s = RemoteConfigHelper.getInstance().getMainNativeAdTimeout().toLong()
        Logger.tag("MainFragment").log(" ==> sleep=$s (sec)")
        // Converts seconds to milliseconds, so a value of 3 sleeps 3000 ms.
        Thread.sleep(s * 1000)
    }
}
