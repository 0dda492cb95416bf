package errors

/** An exception that carries only a message, for logging. */
class MessageException(message: String) : Exception(message)
