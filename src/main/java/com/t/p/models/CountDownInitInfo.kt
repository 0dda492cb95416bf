package com.t.p.models

/**
 * When the promotion countdown was first started (milliseconds), so that it goes on from there
 * rather than restarting. Kept in preferences as Gson JSON; "{}" reads as never started.
 */
data class CountDownInitInfo(
    var startTime: Long = 0L
)
