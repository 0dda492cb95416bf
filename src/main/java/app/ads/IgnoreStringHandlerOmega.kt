/*
 * Shared handler taking a string and leaving everything as before.
 */
package app.ads

internal object IgnoreStringHandlerOmega : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
