/*
 * Extension helpers that show, hide and fade views, place a native ad in a frame, load images
 * through Glide, and run the splash animation. Each fade chains two ViewPropertyAnimator runs, and
 * a fade-out ends by setting the view GONE. Each image loader shows the view when it has a source
 * and hides it when it does not. The splash animation takes its duration scale from remote config.
 */
package app.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ads.RemoteConfigHelper
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vast.vpn.pro.R
import logging.Logger

/**
 * Log tag for the fade helpers; the splash animation logs under its own tag.
 */
private const val TAG = "ViewAnim"

/**
 * Fade in the view
 */
fun View.fadeIn(
    from: Float = 0f,
    to: Float = 1f,
    duration: Long = 500
) {
    Logger.with(TAG).log("View fade in.")

    // The view is made visible first, because a GONE view is not drawn while its alpha changes.
    show()

    // This first run aims at from with a linear curve, and its start action at once launches the
    // accelerating run toward to.
    animate()
        .alpha(from)
        .setDuration(duration)
        .setInterpolator(LinearInterpolator())
        .withStartAction { fadeInAlpha(to, duration) }
        .start()
}

/**
 * animate() returns the view's one ViewPropertyAnimator, so this run takes over the animator
 * fadeIn started.
 */
private fun View.fadeInAlpha(to: Float, duration: Long) {
    animate()
        .alpha(to)
        .setDuration(duration)
        .setInterpolator(AccelerateInterpolator())
        .start()
}

fun View.fadeOut(
    from: Float = 1f,
    to: Float = 0f,
    duration: Long = 300
) {
    Logger.with(TAG).log("View fade out.")

    // Only GONE stops the fade; an INVISIBLE view still runs both steps and ends up GONE.
    if (this.visibility == View.GONE) return

    // Unlike fadeIn, the second step waits for this one to end, so with the default 300 ms per
    // step the fade-out takes about 600 ms.
    animate()
        .alpha(from)
        .setDuration(duration)
        .setInterpolator(DecelerateInterpolator())
        .withEndAction { fadeOutAlpha(to, duration) }
        .start()
}

private fun View.fadeOutAlpha(to: Float, duration: Long) {
    // The view goes once it has faded out.
    animate()
        .alpha(to)
        .setDuration(duration)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction { hide() }
        .start()
}

/** Returns the view, so a call can go on with it (view.show().text = ...). */
fun <T : View> T.show(): T {
    this.visibility = View.VISIBLE
    return this
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * INVISIBLE keeps the view's layout space, whereas hide() releases it.
 */
fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun FrameLayout.addNativeAdView(
    maxNativeAdView: MaxNativeAdView
) {
    // A view can have only one parent, and addView throws if it already has one, so the ad is
    // first detached from any earlier container.
    if (maxNativeAdView.parent != null) {
        val nativeAdParent = maxNativeAdView.parent as ViewGroup
        nativeAdParent.removeView(maxNativeAdView)
    }
    val layoutParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    addView(maxNativeAdView, layoutParams)
}

fun ImageView.loadShortcutThumbnail(
    url: String?
) {
    // A null URL hides the view so the slot takes no space; any non-null string goes to Glide.
    if (url != null) {
        visibility = View.VISIBLE

        // asGif decodes only GIFs, so any other format ends in onLoadFailed and shows the icon;
        // the custom target gets the GIF at its original size.
        Glide.with(this)
            .asGif()
            .load(url)
            .placeholder(R.drawable.icon_shortcut_thumbnail)
            .error(R.drawable.icon_shortcut_thumbnail)
            .fallback(R.drawable.icon_shortcut_thumbnail)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<GifDrawable>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    // The placeholder argument is ignored and the same icon resource is set
                    // directly.
                    this@loadShortcutThumbnail.setImageResource(R.drawable.icon_shortcut_thumbnail)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    this@loadShortcutThumbnail.setImageResource(R.drawable.icon_shortcut_thumbnail)
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    // A GifDrawable given to a custom target does not play by itself, so it is
                    // started before it is shown.
                    resource.start()
                    this@loadShortcutThumbnail.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    } else {
        visibility = View.GONE
    }
}

fun ImageView.loadImageResource(imgRes: Int) {
    // Any non-positive id, such as 0, hides the view instead of loading anything.
    if (imgRes > 0) {
        visibility = View.VISIBLE

        // CenterCrop runs before CircleCrop: a 300x200 image for a 100x100 view is scaled to
        // 150x100, cropped to 100x100, then cut to a circle 100 across.
        val options = RequestOptions()
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .placeholder(R.drawable.bg_news_placeholder)
            .error(R.drawable.bg_news_placeholder)
            .priority(Priority.HIGH)
            .fallback(R.drawable.bg_news_placeholder)
            .dontAnimate()

        // dontAnimate makes Glide decode a static image, so an animated source shows only its
        // first frame.
        Glide.with(this).load(imgRes)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
            .into(this)
    } else {
        visibility = View.GONE
    }
}

fun ImageView.loadNewsImage(imgUrl: String?) {
    // Same options as loadImageResource, but the source is a URL and only null hides the view.
    if (imgUrl != null) {
        visibility = View.VISIBLE

        val options = RequestOptions()
            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
            .placeholder(R.drawable.bg_news_placeholder)
            .error(R.drawable.bg_news_placeholder)
            .priority(Priority.HIGH)
            .fallback(R.drawable.bg_news_placeholder)
            .dontAnimate()

        Glide.with(this).load(imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
            .into(this)
    } else {
        visibility = View.GONE
    }
}

fun ImageView.loadShortcutImage(imgUrl: String?) {
    if (imgUrl != null) {
        visibility = View.VISIBLE

        // No crop is applied here and the request runs at normal priority, so the image keeps its
        // own shape.
        val options = RequestOptions()
            .placeholder(R.drawable.icon_shortcut_thumbnail)
            .error(R.drawable.icon_shortcut_thumbnail)
            .priority(Priority.NORMAL)
            .fallback(R.drawable.icon_shortcut_thumbnail)
            .dontAnimate()

        Glide.with(this).load(imgUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(options)
            .into(this)
    } else {
        visibility = View.GONE
    }
}

fun playSplashAnimation(
    logoView: View,
    appNameView: View,
    onAnimationStart: () -> Unit = {},
    onAnimationEnd: () -> Unit = {},
    onAnimationCancel: () -> Unit = {},
    onAnimationRepeat: () -> Unit = {},
    from: String
) {
    // The remote value is scaled by 1000 and 1400, so a value of 2 gives 2000 ms slides and 2800
    // ms fades, and the set ends at 2800 ms.
    val remoteDuration = RemoteConfigHelper.getInstance().getAnimateDuration()
    Logger.with("SplashAnim").log("from=$from remoteDuration: $remoteDuration")

    val sets: AnimatorSet = AnimatorSet()

    // The logo starts 250 px above its laid-out place and slides down to it; the app name mirrors
    // this from 250 px below.
    val animator1 = ObjectAnimator
        .ofFloat(logoView, "translationY", -250f, 0f).setDuration(remoteDuration * 1000)

    val animator2 = ObjectAnimator
        .ofFloat(logoView, "alpha", 0f, 1f).setDuration(remoteDuration * 1400)

    val animator3 = ObjectAnimator
        .ofFloat(appNameView, "translationY", 250f, 0f).setDuration(remoteDuration * 1000)

    val animator4 = ObjectAnimator
        .ofFloat(appNameView, "alpha", 0f, 1f).setDuration(remoteDuration * 1400)

    sets.play(animator1).with(animator3).with(animator2).with(animator4)
    // The set passes its interpolator to every child, so all four animations move at a constant
    // rate.
    sets.interpolator = LinearInterpolator()
    // The listener is added before start, which calls onAnimationStart at once.
    sets.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            Logger.with("SplashAnim").log("onAnimationStart")
            onAnimationStart.invoke()
        }

        // Android calls onAnimationEnd after a cancel as well, so a caller that passes both
        // callbacks gets both.
        override fun onAnimationEnd(animation: Animator?) {
            Logger.with("SplashAnim").log("onAnimationEnd")
            onAnimationEnd.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {
            Logger.with("SplashAnim").log("onAnimationCancel")
            onAnimationCancel.invoke()
        }

        override fun onAnimationRepeat(animation: Animator?) {
            Logger.with("SplashAnim").log("onAnimationRepeat")
            onAnimationRepeat.invoke()
        }
    })
    sets.start()
}
