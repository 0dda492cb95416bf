/*
 * Function object for one string; invoking it has no effect.
 */
package app.ads

internal object IgnoreStringHandlerTheta : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
