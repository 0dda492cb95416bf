/*
 * Parameterless function object; invoking it performs no work at all.
 */
package app.ads

internal object NoOpActionRed : () -> Unit {
    override fun invoke() {
    }
}
