/*
 * Receives three arguments of string, int and string, using none.
 */
package app.ads

internal object IgnoreStringIntStringHandlerGamma : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {
    }
}
