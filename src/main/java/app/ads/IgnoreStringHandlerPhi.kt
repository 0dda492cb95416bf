/*
 * Function object that receives a string and discards it unread.
 */
package app.ads

internal object IgnoreStringHandlerPhi : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
