package testsupport

import java.io.File

/**
 * Remote config with the free-time limit in force: two free minutes a session from the first day
 * on, a reminder one minute before the end. Installed before the app starts, removed afterwards.
 */
object FreeTimeConfig {
    private val config: File = File.createTempFile("remote_config", ".json")

    fun install() {
        Backend.start()
        config.writeText("""{
            "EnableRwdAddTimeByVersion": {"debug": [], "production": []},
            "RwdAddTime": {"debug": {"dayX": 0, "availableConnectMin": 2, "extendConnectMin": 30, "leftMinNotify": 1},
                "production": {"dayX": 0, "availableConnectMin": 2, "extendConnectMin": 30, "leftMinNotify": 1}}
        }""")
        System.setProperty("remote.config.file", config.path)
    }

    fun remove() {
        System.clearProperty("remote.config.file")
        config.delete()
    }
}
