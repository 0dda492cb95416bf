package extensions

import android.content.Context
import android.content.Intent

/** Intent extra read by BaseActivity: the animation the started activity opens with. */
const val EXTRA_TRANSITION = "extra_transition"
const val TRANSITION_FADE = 1
const val TRANSITION_SLIDE = 2

/**
 * Asks the activity that the intent starts to open with an animation: 1 fades it in, 2 slides it
 * in. BaseActivity applies it when it is created.
 */
@Suppress("UnusedReceiverParameter")
fun Context.applyTransition(type: Int, intent: Intent) {
    intent.putExtra(EXTRA_TRANSITION, type)
}
