package cache

import java.util.concurrent.ConcurrentHashMap

/** What the app holds in memory about the signed-in user; emptied when the user's data is cleared. */
class UserDataCache private constructor() {
    private val entries = ConcurrentHashMap<String, Any>()

    fun cleanCache() {
        entries.clear()
    }

    companion object {
        private val instance = UserDataCache()

        fun getInstance(): UserDataCache = instance
    }
}
