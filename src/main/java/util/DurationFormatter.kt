package util

/**
 * Formats a duration in ms with a pattern of HH (hours), mm (minutes) and ss (seconds), each two
 * digits: 3725000 with "HH:mm:ss" gives "01:02:05". A field left out of the pattern carries into
 * the next smaller one ("mm:ss" gives "62:05"); negative durations count as 0.
 */
object DurationFormatter {

    fun format(durationMs: Long, pattern: String): String {
        var seconds = durationMs.coerceAtLeast(0L) / 1000L
        var text = pattern
        if (text.contains("HH")) {
            text = text.replace("HH", "%02d".format(seconds / 3600L))
            seconds %= 3600L
        }
        if (text.contains("mm")) {
            text = text.replace("mm", "%02d".format(seconds / 60L))
            seconds %= 60L
        }
        return text.replace("ss", "%02d".format(seconds))
    }
}
