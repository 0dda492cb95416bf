/*
 * Adapts VPN consent to the AndroidX Activity Result API for a ServiceControl input. When
 * VpnService.prepare returns no intent, the service starts at once. Otherwise the prepare intent
 * and the input are cached, the consent screen is launched, and the service starts after
 * RESULT_OK. The constructor callback reports whether createIntent found a cached intent.
 */
package app.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import errors.MessageException
import logging.Logger

/**
 * The registry calls getSynchronousResult first. Returning null makes it call createIntent and
 * launch the consent screen. The Boolean result is true only when consent was refused or could
 * not be asked for.
 */
class VpnPrepareContract(private val confirmDialogIntentExist: (result:Boolean) -> Unit) : ActivityResultContract<ServiceControl, Boolean>() {

    /**
     * Set on both the immediate path and the consent path, and never cleared; parseResult starts
     * from it.
     */
    private var cachedProtocolContract: ServiceControl? = null

    /**
     * Set by getSynchronousResult and consumed once by createIntent.
     */
    private var pendingIntent: Intent? = null

    /**
     * Identity hash in hex, so that log lines from different contract instances can be told apart.
     */
    private fun hexHash(): String {
        return Integer.toHexString(this.hashCode())
    }


    override fun createIntent(context: Context, protocolContract: ServiceControl): Intent {
        if (pendingIntent == null) {
            Logger.tag("StartService").info("#" + hexHash() + " createIntent cached is null")
            confirmDialogIntentExist(false)
        } else {
            Logger.tag("StartService")
                .info("#" + hexHash() + " createIntent cached is " + pendingIntent)
            confirmDialogIntentExist(true)
        }
        // apply evaluates the cached intent first, so the intent is returned while the field is
        // reset to null.
        return pendingIntent!!.apply {
            pendingIntent = null
        }
    }

    override fun getSynchronousResult(
        context: Context,
        protocolContract: ServiceControl
    ): SynchronousResult<Boolean>? {
        val intent: Intent?
        Logger.tag("StartService")
            .info("#" + hexHash() + " getSynchronousResult m-vpn prepare intent protocolContract=" + protocolContract)
        try {
            // prepare returns null when the app already holds VPN consent, which leads to the
            // immediate start below.
            intent = VpnService.prepare(context)
            if (intent != null) {
                Logger.tag("StartService")
                    .debug("#" + hexHash() + " m-vpn prepare ticket: " + protocolContract.getTicket() + " ready: " + intent)
                this.pendingIntent = intent
                this.cachedProtocolContract = protocolContract
                return null
            }
        } catch (e: Exception) {
            Logger.tag("StartService").error(e.message?.let { MessageException(it) })
            // No consent screen to launch: the failed prepare counts as a refusal.
            return SynchronousResult(true)
        }
        Logger.tag("StartService")
            .info(
                "#" + hexHash() + " getSynchronousResult cachedProtocolContract <=" + protocolContract
            )
        this.cachedProtocolContract = protocolContract
        // A ticket of -1 skips the withTicket(...).start() call.
        if (protocolContract.getTicket() != -1L) {
            Logger.tag("StartService").info("#" + hexHash() + " getSynchronousResult startService")
            protocolContract.withTicket(protocolContract.getTicket()).start()
        }
        return SynchronousResult(false)
    }

    /**
     * Any result code other than RESULT_OK, including a cancelled consent screen, returns true.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        var cached: ServiceControl
        var refused = false
        Logger.tag("StartService")
            .info("#" + hexHash() + " parseResult resultCode: " + resultCode + " --> " + intent)
        // The contract cached by getSynchronousResult is then used.
        if (resultCode == Activity.RESULT_OK) {
            Logger.tag("StartService").debug("#" + hexHash() + " parseResult resultOk startService")
            if (this.cachedProtocolContract != null) {
                cached = this.cachedProtocolContract!!
                // As in getSynchronousResult, a ticket of -1 starts nothing.
                if (cached.getTicket() != -1L) {
                    cached.withTicket(cached.getTicket()).start()
                }
            } else {
                Logger.tag("StartService")
                    .debug("#" + hexHash() + " parseResult resultOk cachedProtocolContract is not initialized")
            }
        } else {
            Logger.tag("StartService")
                .debug("#" + hexHash() + " parseResult resultNg failed startService: " + intent)
            refused = true
        }
        return refused
    }
}
