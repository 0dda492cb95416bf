/*
 * Takes a single string and produces no effect when called.
 */
package app.ads

internal object IgnoreStringHandlerKaf : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
