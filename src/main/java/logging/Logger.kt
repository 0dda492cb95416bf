/*
 * Thin pass-throughs to Timber: untagged calls log at once, and Tagged sets Timber's one-shot tag
 * right before each line, so the tag lasts for that line only.
 */
package logging

import timber.log.Timber

/**
 * The app's logger. Lines go through Timber to the trees that are planted (XApplication plants a
 * [LogTree]); a tagged logger writes under its tag.
 */
object Logger {

    /**
     * Holds only the tag; message is a format string that Timber fills in with args when args are
     * given.
     */
    class Tagged(private val tag: String) {
        fun v(message: String, vararg args: Any?) = Timber.tag(tag).v(message, *args)
        fun d(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun i(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)
        fun w(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)
        fun e(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
        fun verbose(message: String, vararg args: Any?) = v(message, *args)
        fun debug(message: String, vararg args: Any?) = d(message, *args)
        /**
         * log is a debug line, not a separate level.
         */
        fun log(message: String, vararg args: Any?) = d(message, *args)
        fun info(message: String, vararg args: Any?) = i(message, *args)
        fun warn(message: String, vararg args: Any?) = w(message, *args)
        fun error(message: String, vararg args: Any?) = e(message, *args)
        fun error(t: Throwable?, message: String? = null) = Timber.tag(tag).e(t, message)
        fun exception(t: Throwable?) = Timber.tag(tag).e(t)
        /**
         * Though it takes a throwable, trace logs at verbose, not error.
         */
        fun trace(t: Throwable?, message: String) = Timber.tag(tag).v(t, message)
    }

    /**
     * All five names do the same thing: each call returns a new Tagged for the tag.
     */
    fun tag(tag: String) = Tagged(tag)
    fun withTag(tag: String) = Tagged(tag)
    fun with(tag: String) = Tagged(tag)
    fun forTag(tag: String) = Tagged(tag)
    fun tagged(tag: String) = Tagged(tag)

    /** Plants a tree that receives the lines. */
    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun v(message: String) = Timber.v(message)
    fun d(message: String) = Timber.d(message)
    fun e(message: String) = Timber.e(message)
    fun debug(message: String) = Timber.d(message)
    fun log(message: String) = Timber.d(message)
    /**
     * Tags the line with the simple class name of source, as reporting.ApiErrorLogger does.
     */
    fun log(source: Any, message: String) = Timber.tag(source.javaClass.simpleName).d(message)
    fun error(message: String) = Timber.e(message)
    fun error(t: Throwable?, message: String? = null) = Timber.e(t, message)
    /**
     * Same as error(t, message): an error line with the throwable and an optional message.
     */
    fun logException(t: Throwable?, message: String? = null) = Timber.e(t, message)
}
