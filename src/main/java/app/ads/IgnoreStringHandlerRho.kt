/*
 * One-string handler whose invocation performs no action at all.
 */
package app.ads

internal object IgnoreStringHandlerRho : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
