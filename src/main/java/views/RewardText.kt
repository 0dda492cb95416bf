package views

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vast.vpn.pro.R

/**
 * Shows text with every occurrence of reward (e.g. "30%") in bold and in the app's accent colour.
 * An empty reward leaves the text plain.
 */
fun TextView.setRewardText(context: Context, text: String, reward: String) {
    val spannable = SpannableString(text)
    if (reward.isNotEmpty()) {
        val color = ContextCompat.getColor(context, R.color.c_00c58b_a100)
        var start = text.indexOf(reward)
        while (start >= 0) {
            val end = start + reward.length
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(reward, end)
        }
    }
    this.text = spannable
}
