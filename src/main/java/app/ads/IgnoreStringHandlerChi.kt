/*
 * Takes one string argument and leaves all state unchanged.
 */
package app.ads

internal object IgnoreStringHandlerChi : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
