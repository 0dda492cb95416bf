package testsupport

/**
 * Remote config with the free-time limit in force: two free minutes a session from day [dayX]
 * after the first start on (the first day unless told), a reminder one minute before the end.
 * Installed before the app starts, removed afterwards.
 */
object FreeTimeConfig {
    fun install(dayX: Int = 0) {
        RemoteConfigFile.serve("""{
            "EnableRwdAddTimeByVersion": {"debug": [], "production": ["1.1.0"]},
            "RwdAddTime": {"debug": {"dayX": $dayX, "availableConnectMin": 2, "extendConnectMin": 30, "leftMinNotify": 1},
                "production": {"dayX": $dayX, "availableConnectMin": 2, "extendConnectMin": 30, "leftMinNotify": 1}}
        }""")
    }

    fun remove() = RemoteConfigFile.remove()
}
