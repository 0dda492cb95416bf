/*
 * Shared zero-argument function object with an empty body.
 */
package app.ads

internal object NoOpActionBlue : () -> Unit {
    override fun invoke() {}
}
