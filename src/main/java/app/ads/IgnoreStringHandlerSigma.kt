/*
 * Shared instance that accepts a string and drops it silently.
 */
package app.ads

internal object IgnoreStringHandlerSigma : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
