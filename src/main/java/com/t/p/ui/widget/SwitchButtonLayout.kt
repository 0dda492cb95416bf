/*
 * Shows a power switch in three states, off (0), connecting (1) and connected (2), by toggling
 * layered views in updateState. Entering the connecting state starts a countdown whose timer and
 * running flag live in the companion object, so every instance shares one countdown. Its ticks
 * rewrite the message through CountdownTickAction, and its end clears the flag through
 * ResetTimerAction. The connected display can wait for that countdown, depending on whether the
 * change came from the user and whether the ad checker reported ready.
 */
package com.t.p.ui.widget

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieDrawable
import com.vast.vpn.pro.R
import logging.Logger
import app.ui.binding.SwitchButtonLayoutBinding
import app.views.makeInvisible
import app.views.show

class SwitchButtonLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object {
        // The connecting timer is shared by all instances
        private var timerRunning: Boolean = false

        /**
         * Shared like the flag above, so cancelling it or swapping its callbacks from one instance
         * changes the countdown for every instance.
         */
        private var countDownTimer: SwitchCountDownTimer? = null

        /**
         * Also called from the deferred finish callbacks, which replace ResetTimerAction and so
         * must clear the flag themselves.
         */
        fun setTimerRunning(running: Boolean) {
            timerRunning = running
        }
    }

    private var _binding: SwitchButtonLayoutBinding? =
        SwitchButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    internal val hasBinding get() = _binding != null

    /**
     * Throws once release has set _binding to null. updateState and CountdownTickAction check
     * hasBinding first.
     */
    internal val binding: SwitchButtonLayoutBinding
        get() = _binding
            ?: throw NullPointerException("null cannot be cast to non-null type app.ui.binding.SwitchButtonLayoutBinding")

    private val ratio = 1.7

    /**
     * 11 ticks: 11 * 1.7 * 1000 = 18700 ms of countdown.
     */
    private val connectingTimeMillis = (11 * ratio * 1e3).toLong()

    /**
     * 1700 ms between ticks. CountdownTickAction divides the remaining time by this value.
     */
    internal val tickIntervalMillis: Long = (ratio * 1e3).toLong()

    private var ratArrowAnimatorSet: AnimatorSet = AnimatorSet()

    private var rat2ArrowAnimatorSet: AnimatorSet = AnimatorSet()

    private val countDownTimerOnFinish: () -> Unit = ResetTimerAction

    @SuppressLint("StringFormatInvalid")
    private val countDownTimerOnTick: (Long) -> Unit = CountdownTickAction(this)

    interface StateListener {
        fun onStateChanged(fromUser: Boolean)
    }

    var listener: StateListener? = null

    // 0 = off, 1 = connecting, 2 = connected
    private var state: Int = 0

    /**
     * Set by notifyAdCheckerIsReady. A user-started connection shows as connected at once only
     * while this is true.
     */
    private var adCheckerReady: Boolean = false

    init {
        initialize()
    }

    private fun initialize() {
    }

    /**
     * Re-runs the connected display only when the flag is true and the state is already 2.
     * Otherwise it just records the flag.
     */
    fun notifyAdCheckerIsReady(checkerIsReady: Boolean, fromUser: Boolean) {
        Logger.tag("SwitchButtonLayout").debug("notifyAdCheckerIsReady checkerIsReady=$checkerIsReady fromUser=$fromUser")
        adCheckerReady = checkerIsReady
        if (adCheckerReady && state == 2) {
            showConnectedState(state, fromUser, "notifyAdCheckerIsReady")
        }
    }

    fun release() {
        _binding = null
        listener = null
    }

    /**
     * Shrinks the button to 97% on press and restores it on release. Other actions and a null
     * event change nothing.
     */
    fun onPressChanged(event: MotionEvent?) {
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

    /**
     * Stores stateType before branching, so a later notifyAdCheckerIsReady sees it. A value other
     * than 0, 1 or 2 is stored but changes no views.
     */
    @Synchronized
    fun updateState(stateType: Int, fromUser: Boolean, forceRenew: Boolean = false) {
        if (!hasBinding) {
            return
        }
        Logger.tag("SwitchButtonLayout").debug("==> UpdateState=$stateType fromUser=$fromUser forceRenew=$forceRenew isAnimating=${binding.loadingView.isAnimating} adCheckerReady=$adCheckerReady loadingView.visibility=${binding.loadingView.visibility} ")
        this.state = stateType

        when (stateType) {
            0 -> {
                // disconnected
                binding.bgCircleOff.show()
                binding.bgCircleIng.makeInvisible()
                binding.bgCircleOn.makeInvisible()
                binding.fgCircleOff.show()
                binding.fgCircleIng.makeInvisible()
                binding.fgCircleOn.makeInvisible()
                binding.loadingView.makeInvisible()
                binding.powerIcon.show()
                binding.powerIcon.setImageDrawable(resources.getDrawable(R.mipmap.icon_off))
                binding.switchPowerText.show()
                binding.switchPowerText.text = resources.getText(R.string.switch_button_off)
                binding.switchPowerText.setTextColor(resources.getColor(R.color.c_bcc2c0_a100))
                binding.connectingMessage.text = resources.getText(R.string.disconnected)
                // Going to off stops the shared countdown for all instances.
                if(timerRunning){
                    timerRunning = false
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                notifyStateChanged(false, "STATE_OFF")
            }

            1 -> {
                // connecting
                binding.bgCircleOff.makeInvisible()
                binding.bgCircleIng.show()
                binding.bgCircleOn.makeInvisible()
                binding.fgCircleOff.makeInvisible()
                binding.fgCircleIng.show()
                binding.fgCircleOn.makeInvisible()
                // Restarts the loading animation at frame 0 and loops frames 0 to 53 without end.
                binding.loadingView.setFrame(0)
                binding.loadingView.show()
                binding.loadingView.setMinAndMaxFrame(0, 53)
                binding.loadingView.setRepeatCount(LottieDrawable.INFINITE)
                binding.powerIcon.show()
                binding.powerIcon.setImageDrawable(resources.getDrawable(R.mipmap.icon_ing))
                binding.switchPowerText.makeInvisible()
                binding.switchPowerText.text = ""
                startConnectingTimer(forceRenew)
                notifyStateChanged(false, "STATE_ING")
            }

            2 -> {
                // connected
                if (!fromUser || adCheckerReady) {
                    showConnectedState(2, fromUser, "!fromUser || adCheckerReady=$adCheckerReady")
                } else {
                    if (!timerRunning){
                        showConnectedState(2, true, "timer is stopped")
                    } else{
                        countDownTimer?.setOnFinishCallback {
                            setTimerRunning(false)
                            showConnectedState(2, true, "timer is still countdown.")
                        }
                    }
                }
            }
        }
        invalidate()
    }

    /**
     * Acts only for state 2. While the countdown runs, a non-user call swaps the finish callback
     * and returns. That callback calls back with fromUser true, so the second pass shows the
     * views. A user call stops the countdown at once.
     */
    private fun showConnectedState(state: Int, fromUser: Boolean, reason: String) {
        Logger.tag("SwitchButtonLayout").debug("showConnectedOn state: $state r=$reason")
        if(state == 2) {
            if (timerRunning) {
                if(!fromUser) {
                    // show the connected state once the countdown ends
                    countDownTimer?.setOnFinishCallback {
                        setTimerRunning(false)
                        showConnectedState(2, true, "onCountDownTimerFinish")
                    }
                    return
                } else {
                    setTimerRunning(false)
                    countDownTimer?.cancel()
                }
            }
            listener?.onStateChanged(fromUser)
            if(!hasBinding) {
                return
            }
            binding.bgCircleOff.makeInvisible()
            binding.bgCircleIng.makeInvisible()
            binding.bgCircleOn.show()
            binding.fgCircleOff.makeInvisible()
            binding.fgCircleIng.makeInvisible()
            binding.fgCircleOn.show()
            binding.loadingView.makeInvisible()
            binding.powerIcon.show()
            binding.powerIcon.setImageDrawable(resources.getDrawable(R.mipmap.icon_on))
            binding.switchPowerText.show()
            binding.switchPowerText.text = resources.getText(R.string.switch_button_on)
            binding.switchPowerText.setTextColor(
                resources.getColor(R.color.c_bcc2c0_a100)
            )
            binding.connectingMessage.text = resources.getText(R.string.connected)
            notifyStateChanged(true, "connected")
        }
    }

    @Synchronized
    private fun notifyStateChanged(notify: Boolean, from: String) {
    }

    /**
     * If the shared countdown is running and forceRenew is false, this only reattaches the default
     * finish callback and this instance's tick callback and then returns. The text then updates
     * here, the remaining time is kept and any deferred connected display is dropped. Otherwise a
     * fresh 18700 ms countdown starts.
     */
    private fun startConnectingTimer(forceRenew: Boolean) {
        Logger.tag("SwitchButtonLayout").debug("startConnectingMessage connectingTimerStarted=$timerRunning forceRenew=$forceRenew")
        if (timerRunning) {
            if (forceRenew) {
                countDownTimer?.cancel()
            } else {
                countDownTimer?.setOnFinishCallback(countDownTimerOnFinish)
                countDownTimer?.setOnTickCallback(countDownTimerOnTick)
                return
            }
        }

        countDownTimer = SwitchCountDownTimer(
            onCountDownTimerFinish = countDownTimerOnFinish,
            onCountDownTimerTick = countDownTimerOnTick,
            millisInFuture = connectingTimeMillis,
            countDownInterval = tickIntervalMillis
        )
        timerRunning = true
        countDownTimer?.start()
    }

    /**
     * Keeps its callbacks in mutable fields so callers can swap them mid-countdown without
     * restarting it. onTick and onFinish forward to whichever callbacks are attached at that
     * moment.
     */
    class SwitchCountDownTimer(
        private var onCountDownTimerFinish: () -> Unit,
        private var onCountDownTimerTick: (Long) -> Unit,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        fun setOnFinishCallback(onFinishCallback: () -> Unit) {
            this.onCountDownTimerFinish = onFinishCallback
        }

        fun setOnTickCallback(onTickCallback: (Long) -> Unit) {
            this.onCountDownTimerTick = onTickCallback
        }

        override fun onFinish() {
            onCountDownTimerFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            onCountDownTimerTick(millisUntilFinished)
        }
    }
}
