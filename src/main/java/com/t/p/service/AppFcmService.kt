/*
 * Receives Firebase Cloud Messaging callbacks. Deleted-message and new-token callbacks are only
 * logged. Each incoming message's data map and notification payload go to NotifyContract, which
 * decides whether a notification is shown.
 */
package com.t.p.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.t.p.models.NotifyContract
import logging.Logger

class AppFcmService : FirebaseMessagingService() {

    private val tag = "AppFcmService"

    override fun onDeletedMessages() {
        super.onDeletedMessages()

        Logger.withTag(tag).log("onDeletedMessages")
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)

        // This method does nothing with the token beyond writing it to the log.
        Logger.withTag(tag).log("onNewToken $newToken")

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.withTag(tag).log("onMessageReceived ${remoteMessage.from}")
        showNotification(remoteMessage)
    }

    private fun showNotification(message: RemoteMessage) {
        // message.notification is null for data-only messages, so NotifyContract receives a
        // possibly null payload.
        val notifyContract =
            NotifyContract(this, message.data, message.notification)
        notifyContract.showNotificationIfAvailable()
    }

}
