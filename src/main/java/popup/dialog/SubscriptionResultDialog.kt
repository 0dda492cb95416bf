/*
 * Shows a non-cancelable subscription outcome message with an optional title and one close button.
 * It is set up the same way as the plain info dialog: show stores the texts and displays the
 * dialog, and onStart binds them. Unlike that dialog, it derives the impression type from the
 * description text itself.
 */
package popup.dialog

import app.ads.EventReporter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.BaseDialog
import com.vast.vpn.pro.R
import databinding.SubscriptionResultBinding
import util.WeakProperty
import app.views.hide
import app.views.show

class SubscriptionResultDialog : BaseDialog<SubscriptionResultBinding>() {
    private var title: String? = null
    private var desc: String = ""
    private var onCloseCallback: () -> Unit = {}

    fun setOnCloseCallback(callback: () -> Unit) {
        onCloseCallback = callback
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = SubscriptionResultBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isCancelable = false
        if (title.isNullOrEmpty()) binding.dialogTitle.hide() else {
            binding.dialogTitle.text = title
            binding.dialogTitle.show()
        }
        binding.dialogDesc.text = desc
        binding.dialogButton.setOnClickListener(::onCloseClick)
        context?.let {
            // The type depends on exact equality with localized strings. Passing the text of
            // R.string.subscription_success_desc reports "success", and R.string.gp_account_desc
            // reports "no_log". Any other text, including an edited copy, reports "none".
            val typePopups = when (desc) {
                it.getString(R.string.subscription_success_desc) -> "success"
                it.getString(R.string.gp_account_desc) -> "no_log"
                else -> "none"
            }
            EventReporter.getInstance().reportImpression("popups_imp", "popups_type", typePopups)
        }
    }

    private fun onCloseClick(view: View) {
        // Here the dialog is dismissed before the close callback runs.
        dismiss()
        onCloseCallback.invoke()
    }

    fun show(fragmentManager: FragmentManager?, title: String? = null, descText: String) {
        // The manager is only held weakly while the dialog is being shown
        val weakFragmentManager by WeakProperty { fragmentManager }
        this.title = title
        this.desc = descText
        weakFragmentManager?.let { super.showDialog(it) }
    }
}
