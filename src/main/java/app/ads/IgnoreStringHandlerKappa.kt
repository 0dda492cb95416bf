/*
 * One shared instance; calling it with any string does nothing.
 */
package app.ads

internal object IgnoreStringHandlerKappa : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
