/*
 * Takes one string and returns without touching any state.
 */
package app.ads

internal object IgnoreStringHandlerPsi : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
