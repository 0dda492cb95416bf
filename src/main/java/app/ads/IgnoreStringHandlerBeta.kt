/*
 * Shared handler for a single string; its body is empty.
 */
package app.ads

internal object IgnoreStringHandlerBeta : (String) -> Unit {
    override fun invoke(p1: String) {}
}
