package managers

import android.os.CountDownTimer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Locale

/**
 * The promotion countdown, shared by the whole process. Each second observers get the time left
 * as ["HH", "MM", "SS"]; when it runs out they get an empty list. reset() starts it over.
 * Must be used from the main thread.
 */
class CountDownManager private constructor() {

    private val remaining = MutableLiveData<List<String>>()

    private var timer: CountDownTimer? = null

    fun reset() {
        timer?.cancel()
        remaining.value = format(DURATION_MILLIS)
        timer = object : CountDownTimer(DURATION_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                remaining.value = format(millisUntilFinished)
            }

            override fun onFinish() {
                remaining.value = emptyList()
            }
        }.start()
    }

    fun observe(owner: LifecycleOwner, observer: Observer<List<String>>) {
        remaining.observe(owner, observer)
    }

    private fun format(millis: Long): List<String> {
        val totalSeconds = millis / 1000L
        return listOf(totalSeconds / 3600L, totalSeconds / 60L % 60L, totalSeconds % 60L)
            .map { String.format(Locale.US, "%02d", it) }
    }

    companion object {
        /** The offer runs for 24 hours from the last reset. */
        private const val DURATION_MILLIS = 24 * 60 * 60 * 1000L

        private val instance = CountDownManager()

        fun getInstance(): CountDownManager = instance
    }
}
