/*
 * Accepts a string, an integer and a string, then does nothing.
 */
package app.ads

internal object IgnoreStringIntStringHandlerAlpha : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {
    }
}
