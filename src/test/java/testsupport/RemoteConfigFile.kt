package testsupport

import java.io.File

/**
 * The remote-config values the Firebase Remote Config stand-in reads: a JSON file that the system
 * property "remote.config.file" names. Served before the app fetches, removed afterwards; without
 * it the stand-in reads its class path defaults.
 */
object RemoteConfigFile {
    private val file: File = File.createTempFile("remote_config", ".json").apply { deleteOnExit() }

    /** Serves [json] as the remote values: the stand-in reads them at its next fetch. */
    fun serve(json: String) {
        file.writeText(json)
        System.setProperty("remote.config.file", file.path)
    }

    /** No remote values any more: the property is cleared and the file deleted. */
    fun remove() {
        System.clearProperty("remote.config.file")
        file.delete()
    }
}
