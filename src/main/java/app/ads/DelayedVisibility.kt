/*
 * Keeps a view visible for at least one second after showView before hideDelayed may hide it,
 * using a java.util.Timer for the rest of the wait. showView records the time and cancels any
 * pending hide. hideDelayed either hides at once or schedules a task that posts the hide to the
 * view.
 */
package app.ads

import android.view.View
import java.util.Timer
import java.util.TimerTask

class DelayedVisibility {

    companion object {
        private const val MIN_TIME_TO_SHOW = 1000L
    }

    fun showView(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
        }
        lastShownAt = System.currentTimeMillis()
        timer?.cancel()
    }

    fun hideDelayed(view: View?) {
        // Example: shown at 0 ms, a hide asked at 300 ms waits 700 ms; one asked at 1500 ms gives
        // -500, so the view hides at once.
        val timerDelay = MIN_TIME_TO_SHOW - (System.currentTimeMillis() - lastShownAt)
        if (timerDelay < 0) {
            view?.visibility = View.GONE
        } else {
            val timerTask = HideViewTask(view)
            // A pending hide is replaced, so showView can still cancel the one that is left.
            timer?.cancel()
            timer = Timer()
            timer!!.schedule(timerTask, timerDelay)
        }
    }

    private var timer: Timer? = null
    private var lastShownAt: Long

    private class HideViewTask(private val view: View?) : TimerTask() {
        override fun run() {
            if (view != null) {
                view.post {
                    hideView(
                        view
                    )
                }
            }
        }

        companion object {
            private fun hideView(view: View) {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * The time is counted from construction, so hideDelayed waits even if showView was never
     * called.
     */
    init {
        lastShownAt = System.currentTimeMillis()
    }
}
