/*
 * Ignores the given string; calling it changes nothing anywhere.
 */
package app.ads

internal object IgnoreStringHandlerEpsilon : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
