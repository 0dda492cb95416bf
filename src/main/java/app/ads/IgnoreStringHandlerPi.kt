/*
 * Single shared object; its string argument is never used.
 */
package app.ads

internal object IgnoreStringHandlerPi : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
