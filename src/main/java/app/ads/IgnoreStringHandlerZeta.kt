/*
 * Shared one-string function object that leaves all state untouched.
 */
package app.ads

internal object IgnoreStringHandlerZeta : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
