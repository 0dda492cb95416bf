/*
 * Three-argument function object whose body is empty; all inputs ignored.
 */
package app.ads

internal object IgnoreStringIntStringHandlerBeta : (String, Int, String) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: String) {}
}
