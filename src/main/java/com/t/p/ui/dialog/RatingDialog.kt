/*
 * Shows a star-rating dialog whose rate button runs an action chosen from the score.
 * onRatingChanged enables the button, sets the hint text and swaps rateAction for a closure that
 * reports a click and opens feedback for 1 to 4 stars or the store for 5. The later button runs
 * laterAction and dismisses, while the rate button dismisses, marks rating done and runs
 * rateAction. showWithSource sets the source tag before showing.
 */
package com.t.p.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.BaseDialog
import com.t.p.helper.AppPreferences
import com.t.p.ui.widget.ratingbar.BaseRatingBar
import com.vast.vpn.pro.R
import databinding.RatingDialogBinding
import app.ads.EventReporter
import app.views.ViewUtils

class RatingDialog : BaseDialog<RatingDialogBinding>(), View.OnClickListener,
    BaseRatingBar.OnRatingChangeListener {
    /**
     * Last user-chosen score; the closures read it at click time, so the reported score is the
     * latest one.
     */
    private var rating = 0f
    private var rateAction: () -> Unit = DefaultRateAction
    var laterAction: () -> Unit = DefaultCancelAction
    /**
     * Set by showWithSource and sent as popups_source; stays empty if the dialog is shown another
     * way.
     */
    private var source: String = ""
    override fun onRatingChanged(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
        // Ignores programmatic updates and any other bar, so only a user's touch changes state.
        if (ratingBar != binding.ratingBar || !fromUser) {
            return
        }
        this.rating = rating
        // Ratings up to 4 lead to the feedback page, a rating of 5 to the store.
        if (rating == 0f) {
            // Zero only disables the button and keeps the old text and action; fractional scores
            // such as 3.5 match no branch and change only rating.
            binding.rateButton.isEnabled = false
        } else if (rating == 1f || rating == 2f || rating == 3f || rating == 4f) {
            binding.rateButton.isEnabled = true
            binding.ratingText.text = requireContext().resources.getText(R.string.rating_0_4)
            rateAction = {
                EventReporter.getInstance().reportClick(
                    "popups_click", "popups_click_type", "rate", "popups_source",
                    source, "rate_score", this.rating.toString()
                )
                ViewUtils.openFeedback(requireContext())
            }
        } else if (rating == 5f) {
            binding.rateButton.isEnabled = true
            binding.ratingText.text = requireContext().resources.getText(R.string.rating_5)
            rateAction = {
                EventReporter.getInstance().reportClick(
                    "popups_click", "popups_click_type", "rate", "popups_source",
                    source, "rate_score", this.rating.toString()
                )
                ViewUtils.openStore(requireContext())
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RatingDialogBinding? {
        return RatingDialogBinding.inflate(inflater, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Default before any star is picked: opens feedback without reporting a click event.
        rateAction = { ViewUtils.openFeedback(requireContext()) }
        binding.laterButton.setOnClickListener(this)
        binding.rateButton.setOnClickListener(this)
        binding.ratingBar.setOnRatingChangeListener(this)
        AppPreferences.getInstance().lastRatingShow = System.currentTimeMillis()
    }

    override fun onClick(view: View?) {
        if (view == binding.laterButton) {
            laterAction()
            dismiss()
            return
        }
        // Only the rate button sets isRatingDone. The later button runs laterAction without marking
        // the rating done.
        if (view == binding.rateButton) {
            dismiss()
            AppPreferences.getInstance().isRatingDone = true
            rateAction()
        }
    }

    override fun onStart() {
        super.onStart()
        isCancelable = true
    }

    fun showWithSource(fm: FragmentManager?, type: String) {
        this.source = type
        super.showDialog(fm)
    }
}
