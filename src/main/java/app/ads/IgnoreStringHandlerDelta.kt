/*
 * Shared instance accepting a string and performing no work.
 */
package app.ads

internal object IgnoreStringHandlerDelta : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
