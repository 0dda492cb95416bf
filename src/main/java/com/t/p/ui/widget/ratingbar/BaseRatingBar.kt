package com.t.p.ui.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of five stars rated in whole steps: tapping the n-th star sets the rating to n and tells
 * the listener with fromUser = true.
 */
open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnRatingChangeListener {
        fun onRatingChanged(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean)
    }

    private val numStars = 5

    private val stars = ArrayList<ImageView>(numStars)

    private var listener: OnRatingChangeListener? = null

    private var rating: Float = 0f

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (i in 1..numStars) {
            val star = ImageView(context)
            star.setImageResource(android.R.drawable.btn_star_big_off)
            star.setOnClickListener { changeRating(i.toFloat()) }
            stars.add(star)
            addView(star, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    private fun changeRating(value: Float) {
        if (value == rating) {
            return
        }
        rating = value
        stars.forEachIndexed { index, star ->
            star.setImageResource(
                if (index < value) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
            )
        }
        listener?.onRatingChanged(this, value, true)
    }
}
