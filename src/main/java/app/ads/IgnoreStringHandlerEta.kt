/*
 * Single object taking one string; invoking it does nothing.
 */
package app.ads

internal object IgnoreStringHandlerEta : (String) -> Unit {
    override fun invoke(p1: String) {}
}
