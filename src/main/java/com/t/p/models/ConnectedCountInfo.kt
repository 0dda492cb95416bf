package com.t.p.models

/**
 * How many connections were made on the day that starts at dayStart (milliseconds). Kept in
 * preferences as Gson JSON; "{}" reads as no connection yet.
 */
data class ConnectedCountInfo(
    var count: Long = 0L,
    var dayStart: Long = 0L
)
