package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** The scope of work that belongs to the app process rather than to one screen. */
class AppScope private constructor() : CoroutineScope by CoroutineScope(SupervisorJob()) {
    companion object {
        val instance = AppScope()
    }
}
