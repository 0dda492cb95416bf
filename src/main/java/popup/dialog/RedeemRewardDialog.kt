/*
 * Shows a non-cancelable reward popup in one of two modes, chosen by the type string passed to
 * show: an ad-reward mode and an experience-redeem mode. show stores the type and reward value and
 * then displays the dialog, and onStart reads those fields to pick the title, description, button
 * label, background and impression type. The watch-ad button hands the type back through the
 * reward callback, while the dismiss and skip buttons both run the dismiss callback, and every
 * button then closes the dialog. Both callbacks default to no-ops, so the setters are optional but
 * must be called before a click to take effect.
 */
package popup.dialog

import app.ads.EventReporter
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.BaseBindingDialog
import com.vast.vpn.pro.R
import databinding.RedeemRewardBinding
import logging.Logger
import util.WeakProperty
import app.views.hide
import views.setRewardText
import app.views.show

class RedeemRewardDialog : BaseBindingDialog<RedeemRewardBinding>() {
    private var onRewardSelectedCallback: (String) -> Unit = {}
    private var onDismissCallback: () -> Unit = {}
    /**
     * Used in the texts only if onStart runs without show having set a value first.
     */
    private var rewardValue: String = "0%"
    private var dialogType = REWARD_TYPE_AD

    @SuppressLint("StringFormatInvalid")
    override fun onStart() {
        super.onStart()
        isCancelable = false
        var title = ""
        var descOriginal = ""
        var buttonText = R.string.dialog_reward_button
        var background = R.mipmap.bg_dialog_reward
        var typePopups = ""
        // A type matching neither constant leaves the title and description empty, keeps the ad
        // button label and background, and reports an empty impression type. Example: type
        // "to_experience" with reward "30%" puts "30%" into the redeem title, switches to the
        // redeem label and experience background, and reports "acc_fin".
        when(dialogType) {
            REWARD_TYPE_AD -> {
                binding.iconRewardAd.show()
                title = getString(R.string.dialog_reward_title)
                val rewardDesc = getString(R.string.dialog_reward_desc, rewardValue)
                descOriginal = "$title\n$rewardDesc"
                typePopups = "acc_get"
            }
            REWARD_TYPE_EXPERIENCE -> {
                binding.iconRewardAd.hide()
                title = getString(R.string.dialog_redeem_title, rewardValue)
                val rewardDesc = getString(R.string.dialog_redeem_desc)
                descOriginal = "$title\n$rewardDesc"
                buttonText = R.string.dialog_redeem_button
                background = R.mipmap.bg_dialog_experience
                typePopups = "acc_fin"
            }
        }

        binding.rewardBackground.setBackgroundResource(background)
        binding.dialogButton.text = getString(buttonText)
        Logger.withTag(TAG).log("textOriginal: $descOriginal")

        // The combined title and description text is passed along with the reward value as a
        // separate argument.
        binding.dialogDesc.setRewardText(requireContext(), descOriginal, rewardValue)

        binding.watchAdButton.setOnClickListener(::onWatchAdClick)
        binding.dismissButton.setOnClickListener(::onDismissClick)
        binding.skipButton.setOnClickListener(::onSkipClick)

        context?.let {
            EventReporter.getInstance()
                .reportImpression("popups_imp", "popups_type", typePopups)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = RedeemRewardBinding.inflate(inflater, container, false)

    override fun isDismissible() = true

    private fun onWatchAdClick(view: View) {
        // The callback receives the raw type string, so a listener can tell which mode was
        // accepted.
        onRewardSelectedCallback.invoke(dialogType)
        dismiss()
    }

    private fun onDismissClick(view: View) {
        onDismissCallback.invoke()
        dismiss()
    }

    private fun onSkipClick(view: View) {
        onDismissCallback.invoke()
        dismiss()
    }

    fun setOnRewardSelectedCallback(callback: (String) -> Unit) {
        onRewardSelectedCallback = callback
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    fun show(fragmentManager: FragmentManager?,
             dialogType: String,
             reward: String) {
        // The manager is only held weakly while the dialog is being shown
        val weakFragmentManager by WeakProperty { fragmentManager }
        this.dialogType = dialogType
        this.rewardValue = reward
        Logger.withTag(TAG).log("rewardValue: $rewardValue")
        weakFragmentManager?.let { super.showDialog(it) }
    }

    companion object {
        private const val TAG = "RedeemRewardDialog"
        private const val REWARD_TYPE_AD = "see_ad"
        private const val REWARD_TYPE_EXPERIENCE = "to_experience"
    }
}
