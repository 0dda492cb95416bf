/*
 * Shared function object that accepts one string and ignores it.
 */
package app.ads

internal object IgnoreStringHandlerAleph : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
