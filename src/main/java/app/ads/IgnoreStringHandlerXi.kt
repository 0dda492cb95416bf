/*
 * Ignores the string it is given and returns Unit immediately.
 */
package app.ads

internal object IgnoreStringHandlerXi : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
