/*
 * No-op function object that RatingDialog replaces once a star score is chosen.
 */
package com.t.p.ui.dialog

object DefaultRateAction : () -> Unit {
    override fun invoke() {

    }
}
