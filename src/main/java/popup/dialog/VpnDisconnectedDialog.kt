/*
 * Shows a popup after the VPN connection drops, offering a reconnect button plus dismiss and skip
 * buttons that only close it. Only the reconnect path reports a click event and runs
 * onConfirmCallback, which is a public no-op by default and is meant to be assigned before
 * showing. The reason passed to showForReason is only logged and does not change the content.
 */
package popup.dialog

import app.ads.EventReporter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import base.BaseBindingDialog
import databinding.VpnDisconnectedBinding
import logging.Logger
import util.WeakProperty

class VpnDisconnectedDialog : BaseBindingDialog<VpnDisconnectedBinding>() {
    var onConfirmCallback: () -> Unit = {}

    override fun onStart() {
        super.onStart()
        // This is reported from onStart with no context check, so it is sent each time onStart
        // runs for this dialog instance.
        EventReporter.getInstance()
            .reportImpression("popups_imp", "popups_type", "interrupt")

        binding.reconnectButton.setOnClickListener(::onReconnectClick)
        binding.dismissButton.setOnClickListener(::onDismissClick)
        binding.skipButton.setOnClickListener(::onSkipClick)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        VpnDisconnectedBinding.inflate(inflater, container, false)

    override fun isDismissible() = true

    private fun onReconnectClick(view: View) {
        EventReporter.getInstance().reportClick("popups_click", "popups_click_type", "inter_reco")
        onConfirmCallback.invoke()
        dismiss()
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    private fun onSkipClick(view: View) {
        dismiss()
    }

    fun showForReason(fragmentManager: FragmentManager?, reason: String) {
        // The manager is only held weakly while the dialog is being shown
        val weakFragmentManager by WeakProperty { fragmentManager }

        weakFragmentManager?.let {
            super.showDialog(it)
            // Logging happens only when a fragment manager was available to show the dialog.
            Logger.withTag(TAG).log("show dialog reason: $reason")
        }
    }

    companion object {
        private const val TAG = "VpnDisconnectedDialog"
    }
}
