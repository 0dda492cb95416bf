/*
 * Clips a LinearLayout, both its own drawing and its children, to a rounded rectangle.
 * onSizeChanged rebuilds one Path from the new bounds, and draw and dispatchDraw each apply that
 * path inside a saved canvas state.
 */
package com.t.p.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.graphics.withSave
import com.vast.vpn.pro.R

class RoundedLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val clipPath = Path()

    /**
     * Read once at construction; 30f (pixels) applies when cornerRadius is not set.
     */
    private var cornerRadius = 30.0f.let {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout)
        val radius = typedArray.getDimension(R.styleable.RoundedLinearLayout_cornerRadius, it)
        typedArray.recycle()
        radius
    }

    /**
     * Assigned only in onSizeChanged, so updateClipPath must not run before the first size change.
     */
    private lateinit var rectF: RectF

    override fun dispatchDraw(canvas: Canvas) {
        // withSave restores the canvas afterwards, so the clip does not reach later drawing on the
        // same canvas.
        canvas.withSave {
            clipPath(clipPath)
            super.dispatchDraw(canvas)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.withSave {
            clipPath(clipPath)
            super.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
        updateClipPath()
    }

    private fun updateClipPath() {
        clipPath.apply {
            // reset drops the previous rectangle, so a resize does not add a second shape to the
            // path.
            reset()
            addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
            close()
        }
    }

}
