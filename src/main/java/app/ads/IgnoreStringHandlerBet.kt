/*
 * Accepts one string and returns Unit without any side effect.
 */
package app.ads

internal object IgnoreStringHandlerBet : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
