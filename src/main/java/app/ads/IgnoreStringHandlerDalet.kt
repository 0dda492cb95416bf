/*
 * One-string function object whose call returns immediately with Unit.
 */
package app.ads

internal object IgnoreStringHandlerDalet : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
