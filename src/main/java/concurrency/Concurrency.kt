package concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}

/** The scope of work that belongs to the app process rather than to one screen. */
class AppScope private constructor() : CoroutineScope by CoroutineScope(SupervisorJob()) {
    companion object {
        val instance = AppScope()
    }
}

object CoroutineUtils {
    fun launch(scope: CoroutineScope, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(dispatcher, block = block)
}

suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
