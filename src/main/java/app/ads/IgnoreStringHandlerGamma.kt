/*
 * Function object for one string argument, with an empty body.
 */
package app.ads

internal object IgnoreStringHandlerGamma : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
