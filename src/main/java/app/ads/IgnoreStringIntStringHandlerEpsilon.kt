/*
 * Shared instance discarding its string, integer and string arguments.
 */
package app.ads

internal object IgnoreStringIntStringHandlerEpsilon : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {
    }
}
