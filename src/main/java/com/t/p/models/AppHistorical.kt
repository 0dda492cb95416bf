package com.t.p.models

/**
 * Usage history kept in preferences as Gson JSON.
 */
data class AppHistorical(
    var vpnConnectDuration: VpnConnectDuration? = null
) {
    /**
     * Connected time summed over the day that starts at startTime (both in milliseconds).
     */
    data class VpnConnectDuration(
        val accumulateTime: Long,
        val startTime: Long
    )
}
