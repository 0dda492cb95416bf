/*
 * Single shared instance taking a string argument and doing nothing.
 */
package app.ads

internal object IgnoreStringHandlerAlpha : (String) -> Unit {
    override fun invoke(p1: String) {}
}
