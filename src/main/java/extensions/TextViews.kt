package extensions

import android.graphics.Paint
import android.widget.TextView

/** Draws the text struck through, as a price that no longer applies. */
fun strikeThrough(textView: TextView) {
    textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}
