/*
 * Zero-argument action whose call has no effect on any state.
 */
package app.ads

internal object NoOpActionJade : () -> Unit {
    override fun invoke() {
    }
}
