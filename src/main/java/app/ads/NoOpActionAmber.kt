/*
 * Takes no arguments and returns Unit without any side effect.
 */
package app.ads

internal object NoOpActionAmber : () -> Unit {
    override fun invoke() {
    }
}
