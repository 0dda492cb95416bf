package app.views

import java.util.Locale

object PriceFormatter {
    /** A price with two decimals, e.g. 6.7425 gives "6.74". */
    fun format(price: Double): String = String.format(Locale.US, "%.2f", price)
}
