/*
 * Invoking it with any string, int and string has no effect.
 */
package app.ads

internal object IgnoreStringIntStringHandlerEta : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {}
}
