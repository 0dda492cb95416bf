package app.node

/**
 * Keeps the round-trip time last recorded for the node list; null when the value shown was drawn
 * rather than measured.
 */
internal object RttProbe {
    @Volatile
    private var lastRtt: Int? = null

    fun record(rtt: Int?) {
        lastRtt = rtt
    }
}
