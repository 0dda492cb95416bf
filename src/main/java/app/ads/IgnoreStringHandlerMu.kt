/*
 * String-accepting function object whose invoke is an empty body.
 */
package app.ads

internal object IgnoreStringHandlerMu : (String) -> Unit {
    override fun invoke(p1: String) {}
}
