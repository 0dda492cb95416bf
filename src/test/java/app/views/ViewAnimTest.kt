/*
 * Checks two view animation helpers inside a set-up Robolectric activity. playSplashAnimation
 * calls its start callback at once. fadeOut leaves the view visible until the main looper has run
 * for a second; after that the view is gone with zero alpha.
 */
package app.views

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash's animation, and the fade of the views' animations. */
@RunWith(RobolectricTestRunner::class)
class ViewAnimTest {

    @Test
    fun splashAnimationReportsItsStartAndAFadedViewGoesAtTheEndOfItsFade() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var started = false
        playSplashAnimation(View(activity), View(activity), onAnimationStart = { started = true }, from = "test")
        assertTrue(started)

        val view = View(activity).also { activity.setContentView(it) }
        // The fade runs on the main looper, so nothing changes until the paused clock is moved
        // forward.
        view.fadeOut()
        assertEquals(View.VISIBLE, view.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, view.visibility)
        assertEquals(0f, view.alpha)
    }
}
