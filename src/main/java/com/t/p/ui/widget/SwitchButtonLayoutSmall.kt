/*
 * Shows a smaller switch button that only reacts to presses. It inflates its binding during
 * construction and scales the button down while it is pressed.
 */
package com.t.p.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ui.binding.SwitchButtonLayoutSmallBinding

class SwitchButtonLayoutSmall(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
    }

    /**
     * Assigned once in init and never cleared in this class, so hasBinding stays true after
     * construction.
     */
    private var _binding: SwitchButtonLayoutSmallBinding? = null

    private val hasBinding get() = _binding != null

    private val binding get() = _binding
        ?: throw NullPointerException("null cannot be cast to non-null type app.ui.binding.SwitchButtonLayoutSmallBinding")


    init {
        _binding = SwitchButtonLayoutSmallBinding.inflate(LayoutInflater.from(context), this, true)
        initialize()
    }

    private fun initialize() {
    }

    fun onPressChanged(event: MotionEvent?) {
        // Shrinks the button to 97% on ACTION_DOWN and restores full size on ACTION_UP. Other
        // actions and a null event leave it unchanged.
        if (!hasBinding) {
            return
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                binding.switchButton.scaleX = 0.97f
                binding.switchButton.scaleY = 0.97f
            }
            MotionEvent.ACTION_UP -> {
                binding.switchButton.scaleX = 1.0f
                binding.switchButton.scaleY = 1.0f
            }
        }
    }
}
