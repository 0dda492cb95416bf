package reporting

import logging.Logger

/** Logs an API or data error under the class name of the object that met it. */
object ApiErrorLogger {
    fun log(source: Any, message: String) = Logger.tag(source.javaClass.simpleName).error(message)
}

fun Any.logError(message: String) = ApiErrorLogger.log(this, message)
