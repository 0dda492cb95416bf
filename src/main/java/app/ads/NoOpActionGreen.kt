/*
 * Calling it does nothing and returns Unit straight away.
 */
package app.ads

internal object NoOpActionGreen : () -> Unit {
    override fun invoke() {
    }
}
