package component

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.Logger

/**
 * The app's analytics and remote-config component, created once by XApplication. EventReporter
 * sends its events and user properties here (they go to the app's log under "Analytics");
 * RemoteConfigHelper is told each time the remote values have been fetched.
 */
class AppComponent(val context: Context) {

    private val configListeners = mutableListOf<() -> Unit>()

    /** Nothing to prepare before logging starts: the events go to the app's log. */
    fun setUp() {}

    /** Fetches the remote values; the listeners run once they are active. */
    fun load() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener {
            configListeners.forEach { it() }
        }
    }

    fun onConfigFetched(listener: () -> Unit) {
        configListeners += listener
    }

    /** Nothing to start: EventReporter calls this once it has the component, before any report. */
    fun start() {}

    fun logEvent(name: String, params: Map<String, String>) {
        Logger.tag("Analytics").info("$name $params")
    }

    fun logEventWithBundle(name: String, bundle: Bundle) {
        Logger.tag("Analytics").info("$name ${bundle.keySet().associateWith { bundle.get(it) }}")
    }

    fun setUserProperty(key: String, value: String) {
        Logger.tag("Analytics").info("user property $key=$value")
    }
}

object AppComponentProvider {
    fun create(app: Application) = AppComponent(app)
}
