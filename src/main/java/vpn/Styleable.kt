package vpn

import com.vast.vpn.pro.R

/**
 * Attribute sets read by the app's own views, in the form obtainStyledAttributes takes (sorted
 * attribute ids; an index into the array is the index into the TypedArray).
 */
object Styleable {
    /** Index 0: the corner radius (app:cornerRadius) of ui.widget.RoundedLinearLayout. */
    val RoundedLinearLayout: IntArray = intArrayOf(R.attr.cornerRadius)
}
