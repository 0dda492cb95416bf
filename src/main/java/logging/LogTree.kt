package logging

import timber.log.Timber

/** Writes the app's log lines to logcat, tagged with the caller's tag or class. */
class LogTree : Timber.DebugTree()
