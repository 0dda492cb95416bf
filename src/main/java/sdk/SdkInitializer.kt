package sdk

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.service.VpnServiceController
import com.t.p.ui.main.MainActivity

/**
 * What the VPN service needs from the app: the application, the activity that its notification
 * opens, and the PendingIntent for that. initialize runs first thing in Application.onCreate.
 */
object SdkInitializer {

    lateinit var application: Application
        private set

    val mainActivityClass: Class<*> = MainActivity::class.java

    /** Opens the main activity, brought to the front if it is already running. */
    val contentIntentProvider: (VpnServiceController) -> PendingIntent = { service ->
        PendingIntent.getActivity(
            service as Context, 0,
            Intent(service, mainActivityClass).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun initialize(app: Application) {
        application = app
    }
}
