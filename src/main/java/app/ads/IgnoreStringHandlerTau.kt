/*
 * Receives a string argument and does nothing further with it.
 */
package app.ads

internal object IgnoreStringHandlerTau : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
