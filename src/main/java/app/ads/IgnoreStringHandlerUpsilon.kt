/*
 * Single object accepting a string, with an empty invoke body.
 */
package app.ads

internal object IgnoreStringHandlerUpsilon : (String) -> Unit {
    override fun invoke(p1: String) {}
}
