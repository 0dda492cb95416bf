/*
 * Drives the main screen through one connected free-time session under Robolectric. The backend
 * stub and the free-time config are set up once for the class. A VpnHost then connects through the
 * switch and advances the clock, and at each stage the test checks the add-time card's visibility,
 * countdown text, text colour and click analytics, ending with the card hidden after disconnect.
 */
package com.t.p.ui.main

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vast.vpn.pro.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testsupport.Backend
import testsupport.FreeTimeConfig
import vpn.VpnHost
import vpn.VpnState

/** With the free-time limit in force, the main screen's add-time card counts the session down. */
@RunWith(RobolectricTestRunner::class)
class FreeTimeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUp() {
            Backend.start()
            FreeTimeConfig.install()
        }

        @AfterClass
        @JvmStatic
        fun tearDown() = FreeTimeConfig.remove()
    }

    @Test
    fun addTimeCardCountsTheFreeTimeDown() {
        val host = VpnHost()
        val main = host.startMain()
        val card = main.binding.disconnectRemindCard.remindCard
        assertEquals(View.GONE, card.visibility)

        host.tapSwitch(main, VpnState.Connected)
        host.idleFor(2)
        val time = card.findViewById<TextView>(R.id.remindTime)
        assertEquals(View.VISIBLE, card.visibility)
        // About two seconds after connecting, the remaining time must read 1:50 through 1:59; the
        // pattern leaves slack for however many seconds tapSwitch and idleFor actually advance.
        assertTrue(time.text.toString(), Regex("00:01:5\\d").matches(time.text))
        assertEquals(ContextCompat.getColor(host.app, R.color.c_00c58b_a100), time.currentTextColor)

        // Within the last minute the time turns to the warning colour.
        host.idleFor(60)
        // Sixty more seconds take a minute off the remaining time, so it must now read 0:50
        // through 0:59.
        assertTrue(time.text.toString(), Regex("00:00:5\\d").matches(time.text))
        assertEquals(ContextCompat.getColor(host.app, R.color.c_ff261d_a100), time.currentTextColor)

        card.performClick()
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("add_time_button_click {") })

        // The card goes with the connection.
        host.tapSwitch(main, VpnState.Stopped)
        assertEquals(View.GONE, card.visibility)
    }
}
