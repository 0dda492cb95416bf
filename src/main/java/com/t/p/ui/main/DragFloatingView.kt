/*
 * A container the user can drag around inside its parent, kept within the parent's bounds, that
 * slides to the nearer side edge when released. Each touch-down records the raw pointer position
 * and the parent's size. Each move shifts the view by the pointer delta and stores the new
 * reference point. Release animates to the left or right edge unless the view already sits at one
 * without dragging. isDragging and the edge check decide whether the event also goes to the
 * standard touch handling.
 */
package com.t.p.ui.main

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import logging.Logger
import kotlin.math.sqrt

class DragFloatingView(context: Context?, attrs: AttributeSet?) :
    ConstraintLayout(context!!, attrs) {
    private var parentHeight = 0
    private var parentWidth = 0
    /**
     * Raw screen coordinates of the last handled pointer position. Moves are measured against
     * them, so the delta does not depend on where the view itself sits.
     */
    private var lastRawX = 0
    private var lastRawY = 0
    private var isDragging = false
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Logger.v("onTouch!!")
        val x = event?.rawX?.toInt() ?: 0
        val y = event?.rawY?.toInt() ?: 0
        when (event?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isDragging = false
                // Keeps ancestor layouts from taking the gesture over once it starts on this view.
                parent.requestDisallowInterceptTouchEvent(true)
                lastRawX = x
                lastRawY = y
                if (parent != null) {
                    val rootView = this.parent as ViewGroup
                    parentHeight = rootView.height
                    parentWidth = rootView.width
                }
            }
    
            MotionEvent.ACTION_MOVE -> {
                // With a measured parent this is true; it is cleared when the touch did not move.
                isDragging = !(parentHeight <= 0 || parentWidth == 0)
    
                val dX = x - lastRawX
                val dY = y - lastRawY
                // Only whether the distance is zero matters here; e.g. dX=3 and dY=4 give 5, which
                // counts as a drag step.
                val distance = sqrt((dX * dX + dY * dY).toDouble()).toInt()
                if (distance == 0) {
                    isDragging = false
                } else {
                    var nextX = this.x + dX
                    var nextY = this.y + dY
    
                    //对x轴的边界检测
                    if (nextX < 0) {
                        nextX = 0f
                    } else if (nextX > parentWidth - width) {
                        nextX = (parentWidth - width).toFloat()
                    }
                    //对y轴的边界检测
                    if (nextY < 0) {
                        nextY = 0f
                    } else if (nextY + height > parentHeight) {
                        nextY = (parentHeight - height).toFloat()
                    }
                    this.x = nextX
                    this.y = nextY
                    // Updated only on real moves, so zero-distance events keep the previous
                    // reference point.
                    lastRawX = x
                    lastRawY = y
                    Logger.tag("DragFloatingView->").i("isDrag= $isDragging ;getX= ${this.x} ;getY= ${this.y}; parentWidth= $parentWidth")
                }
            }
    
            MotionEvent.ACTION_UP -> {
                //View靠近哪边就贴哪边
                if (!isViewAtHorizontalEdge) {
                    isPressed = false
                    // The side is chosen from the raw pointer x against half the parent width, not
                    // from the view's centre; e.g. in a 1080-wide parent a release at raw x 600
                    // snaps right.
                    if (x >= parentWidth / 2) {
                        //靠右吸附
                        this.animate().setInterpolator(DecelerateInterpolator())
                            .setDuration(500)
                            .xBy((parentWidth - width - this.x))
                            .start()
                    } else {
                        //靠左吸附
                        val oa: ObjectAnimator =ObjectAnimator.ofFloat(this, "x", this.x, 0f)
                        // The left snap animates the x property from its current value to 0. The
                        // right snap uses xBy with the remaining distance. Both last 500 ms with
                        // deceleration.
                        oa.interpolator = DecelerateInterpolator()
                        oa.setDuration(500).start()
                    }
                }
            }
        }
        // super.onTouchEvent runs only when the view sits at an edge without dragging, so taps
        // reach normal click handling there. Every other event is consumed by returning true.
        return if (isViewAtHorizontalEdge && !super.onTouchEvent(event)) {
            false
        } else {
            true
        }
    }
    private val isViewAtHorizontalEdge: Boolean
        /**
         * 判断View是否未在拖动且位于父布局的左边缘或右边缘
         *
         * @return 如果未在拖动且View位于父布局的左边缘或右边缘，则为true；否则为false。
         */
        get() = (!isDragging) && ((this.x == 0f)
                || (this.x == (parentWidth - width).toFloat()))

    companion object
}
