package app.views

import android.content.res.ColorStateList
import android.widget.Button
import androidx.core.content.ContextCompat
import com.vast.vpn.pro.R

/** The two looks of an action button: normal (green) and warning (red, e.g. when time runs out). */
object ButtonUtils {
    fun setNormal(button: Button) = setColor(button, R.color.c_00c58b_a100)

    fun setWarning(button: Button) = setColor(button, R.color.c_ff261d_a100)

    private fun setColor(button: Button, colorRes: Int) {
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(button.context, colorRes))
    }
}
