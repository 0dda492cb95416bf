/*
 * Turns the URL spans of styled text into clickable spans that pass the link to a caller's
 * callback instead of opening it, and tints each link range with an app color. One shared instance
 * is reached through getInstance, and UrlClickSpan is the span type that takes each URLSpan's
 * place.
 */
package app.ads

import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.t.p.XApplication
import com.vast.vpn.pro.R

class ClickableLinks private constructor() {

    /**
     * Replaces all URL spans with clickable spans that pass the link to [onLinkClick].
     */
    fun replaceUrlSpans(spannable: Spannable, onLinkClick: (link:String) -> Unit) {
        // The spans are collected before the loop, so removing and adding spans inside it does not
        // change what is iterated.
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span  in spans){
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            // The lambda captures the removed span, so its url is still read when the click
            // happens.
            spannable.setSpan(UrlClickSpan{
                onLinkClick(span.url)
            }, start, end, 0)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(XApplication.instance.applicationContext,
                    R.color.c_00c58b_a100)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    class UrlClickSpan(private val onUrlClick: () -> Unit) : ClickableSpan() {
        override fun onClick(view:View) {
            onUrlClick()
        }

        /**
         * Keeps the default link drawing from ClickableSpan but turns the underline off.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    companion object Companion {
        private val instance = ClickableLinks()
        fun getInstance(): ClickableLinks {
            return instance
        }
    }
}
