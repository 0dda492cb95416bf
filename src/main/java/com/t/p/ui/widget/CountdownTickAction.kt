/*
 * Formats each countdown tick into the connecting message of the SwitchButtonLayout it was built
 * with, picking a status line by how many tick intervals remain.
 */
package com.t.p.ui.widget

import com.vast.vpn.pro.R
import logging.Logger

class CountdownTickAction constructor(private val layout: SwitchButtonLayout) : (Long) -> Unit {
    override fun invoke(millis: Long) {
        layout.updateCountdownText(millis)
    }

    private fun SwitchButtonLayout.updateCountdownText(millis: Long) {
        // Integer division counts the whole tick intervals left. With tickIntervalMillis at 1700,
        // millis 15000 gives 8 and millis 1000 gives 0.
        val currentSecs: Int = Math.ceil((millis / tickIntervalMillis).toDouble()).toInt()
        Logger.tag("SwitchButtonLayout").debug("@${this.hashCode()} millis=$millis currSec=$currentSecs")
        // A count above 10 gets an empty status line.
        val currentText = when (currentSecs) {
            in 5..10 -> {
                resources.getString(R.string.connecting_check_server_status)
            }

            in 0..4 -> {
                resources.getString(R.string.connecting_check_server_stability)
            }

            else -> {
                ""
            }
        }
        val countDownText: String = resources.getString(R.string.connecting_remaining, currentSecs)
        if (hasBinding) {
            // At 0 only the status line is shown, without the remaining-count line.
            binding.connectingMessage.text = if (currentSecs > 0)
                """
                    $currentText
                    $countDownText
                    """.trimIndent()
            else
                """
                    $currentText
                    """.trimIndent()
        } else {
            Logger.tag("SwitchButtonLayout").warn("binding is invalid")
        }
    }
}
