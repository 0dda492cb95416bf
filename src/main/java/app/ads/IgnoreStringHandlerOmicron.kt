/*
 * Accepts one string; the call has no result beyond Unit.
 */
package app.ads

internal object IgnoreStringHandlerOmicron : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
