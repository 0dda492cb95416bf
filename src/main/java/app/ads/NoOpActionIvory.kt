/*
 * Single shared instance; its invoke takes nothing and changes nothing.
 */
package app.ads

internal object NoOpActionIvory : () -> Unit {
    override fun invoke() {
    }
}
