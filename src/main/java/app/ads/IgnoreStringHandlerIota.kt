/*
 * Shared one-string handler that never reads its argument.
 */
package app.ads

internal object IgnoreStringHandlerIota : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
