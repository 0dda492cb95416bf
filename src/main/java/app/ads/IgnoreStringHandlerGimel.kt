/*
 * Accepts a string and returns at once without using it.
 */
package app.ads

internal object IgnoreStringHandlerGimel : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
