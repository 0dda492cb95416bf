package timeformat

import util.DurationFormatter

/** A duration in ms as text with a pattern of HH, mm and ss, e.g. 3725000 with "HH:mm:ss" is "01:02:05". */
fun formatDuration(durationMs: Long, pattern: String): String = DurationFormatter.format(durationMs, pattern)

/** This duration in ms as text, like formatDuration. */
fun Long.toTimeText(pattern: String): String = DurationFormatter.format(this, pattern)
