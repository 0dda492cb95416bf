/*
 * Ignores its one string argument and returns Unit right away.
 */
package app.ads

internal object IgnoreStringHandlerNu : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
