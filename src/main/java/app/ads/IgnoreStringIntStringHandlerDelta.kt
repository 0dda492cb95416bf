/*
 * Takes string, int and string arguments and returns Unit unchanged.
 */
package app.ads

internal object IgnoreStringIntStringHandlerDelta : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {
    }
}
