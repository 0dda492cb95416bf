/*
 * Shows a non-cancelable message with an optional title and a single close button. show stores the
 * title and description, then displays the dialog only if a fragment manager is available. onStart
 * fills the views from those fields and reports a "no_log" impression whenever a context is
 * attached.
 */
package popup.dialog

import app.ads.EventReporter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.BaseDialog
import databinding.InfoDialogBinding
import util.WeakProperty
import app.views.hide
import app.views.show

class SimpleInfoDialog : BaseDialog<InfoDialogBinding>() {
    private var title: String? = null
    private var desc: String = ""
    private var onCloseCallback: () -> Unit = {}

    fun setOnCloseCallback(callback: () -> Unit) {
        onCloseCallback = callback
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = InfoDialogBinding.inflate(inflater, container, false)

    override fun onStart() {
        super.onStart()
        isCancelable = false
        // A null or empty title hides the title view instead of leaving a blank line.
        if (title.isNullOrEmpty()) binding.dialogTitle.hide() else {
            binding.dialogTitle.text = title
            binding.dialogTitle.show()
        }
        binding.dialogDesc.text = desc
        binding.dialogButton.setOnClickListener(::onCloseClick)
        context?.let {
            EventReporter.getInstance().reportImpression("popups_imp", "popups_type", "no_log")
        }
    }

    private fun onCloseClick(view: View) {
        // The close callback runs before the dialog is dismissed, and it is a no-op if no callback
        // was set.
        onCloseCallback.invoke()
        dismiss()
    }

    fun show(fragmentManager: FragmentManager?, title: String? = null, descText: String) {
        // The manager is only held weakly while the dialog is being shown
        val weakFragmentManager by WeakProperty { fragmentManager }
        this.title = title
        this.desc = descText
        weakFragmentManager?.let { super.showDialog(it) }
    }
}
