/*
 * Exception whose only constructor wraps an IllegalAccessException as its cause.
 */
package reflection

public class ReflectiveAccessException(cause: IllegalAccessException) : Exception(cause)
