/*
 * Shared object that returns immediately whenever it is invoked.
 */
package app.ads

internal object NoOpActionOnyx : () -> Unit {
    override fun invoke() {
    }
}
