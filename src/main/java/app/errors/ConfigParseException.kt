package app.errors

/**
 * Logged when a remote config value cannot be parsed into its model.
 */
class ConfigParseException(message: String) : Exception(message)
