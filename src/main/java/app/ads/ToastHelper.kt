/*
 * Shows one custom toast at a time. showToast cancels the toast it last showed, inflates
 * SpinContainerBinding with the message and an optional icon, and shows the toast across the full
 * width at the bottom. showResource resolves a string resource first and then delegates to
 * showToast. currentToast keeps the last shown toast, so both a new showToast call and cancelToast
 * can dismiss it.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import app.ui.binding.SpinContainerBinding
import com.t.p.XApplication
import util.WeakProperty

class ToastHelper private constructor() {

    private var currentToast: Toast? = null

    fun cancelToast() {
        currentToast?.cancel()
    }

    @SuppressLint("InflateParams")
    fun showToast(
        context: Context,
        message: String?,
        @DrawableRes
        icon: Int? = 0,
        duration: Int? = null
    ) {
        // Both the view and the toast use the application context; this method does not read its
        // context argument.
        val appContext = XApplication.getInstance()
        // The toast is only built if the application is still reachable through this weak reference
        val weakContext by WeakProperty { appContext }

        currentToast?.cancel()

        val windowManager = XApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        val customViewBinding = SpinContainerBinding.inflate(LayoutInflater.from(appContext))
            .apply {
                this.message.text = message
                // A null or 0 icon leaves the image as the layout defines it.
                if (icon != null && icon != 0) {
                    this.icon.setImageResource(icon)
                }
            }

        weakContext?.let {
            val toast = Toast(it).apply {
                setGravity(
                    Gravity.BOTTOM or Gravity.FILL_HORIZONTAL,
                    0,
                    0
                )
                view = customViewBinding.root
                // A null duration falls back to Toast.LENGTH_LONG.
                setDuration(duration ?: Toast.LENGTH_LONG)
            }
            toast.show()
            // Stored after showing, so the next showToast call or cancelToast can dismiss it.
            currentToast = toast
        }
    }

    fun showResource(context: Context, strRes: Int, extraMsg: String = "") {
        val weakContext by WeakProperty { context }
        weakContext?.let {
            val message = it.getString(strRes)
            // For example, "Connected" with extraMsg "US" becomes "Connected [US]"; an empty
            // extraMsg leaves the message unchanged.
            val fullMessage = if (extraMsg.isNotEmpty()) "$message [${extraMsg}]" else message
            showToast(it, fullMessage)
        }
    }

    companion object {
        /**
         * Created eagerly, so every caller shares this one instance and its currentToast.
         */
        val instance = ToastHelper()
    }
}
