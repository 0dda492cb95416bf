package testsupport

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/**
 * The backend stand-in (stubs/backend/server.py) on the port that surefire's vpn.api.baseUrl
 * names: started once for the test JVM, stopped when it exits.
 */
object Backend {
    val baseUrl: String = System.getProperty("vpn.api.baseUrl") ?: "http://127.0.0.1:18089/"
    private val port = URL(baseUrl).port
    private var process: Process? = null

    fun start() {
        if (listening()) return
        val process = ProcessBuilder("/usr/bin/python3", "stubs/backend/server.py", "--port", "$port")
            .redirectErrorStream(true).start().also { this.process = it }
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = process.inputStream.bufferedReader()
        output.readLine()
        Thread { output.forEachLine { } }.apply { isDaemon = true }.start()
        check(listening()) { "backend stand-in did not start" }
    }

    /** Stops the stand-in that start() started, as a server that goes away; start() makes a new one. */
    fun stop() {
        process?.run { destroy(); waitFor() }
        process = null
    }

    /** A test-only call of the stand-in (e.g. /test/purchases), plain JSON both ways. */
    fun post(path: String, json: String): String {
        val connection = URL(baseUrl + path.removePrefix("/")).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Marks a purchase paid, as Google Play would have it once the user paid: for [days] days, or
     * the stand-in's own 30 when none are given. Gives the purchase as the stand-in now keeps it.
     */
    fun paid(purchaseToken: String, orderId: String, subscriptionId: String, days: Int? = null): JSONObject {
        val purchase = JSONObject().put("purchaseToken", purchaseToken).put("orderId", orderId)
            .put("subscriptionId", subscriptionId)
        if (days != null) purchase.put("days", days)
        return JSONObject(post("test/purchases", purchase.toString()))
    }

    fun get(path: String): String =
        URL(baseUrl + path.removePrefix("/")).openStream().bufferedReader().use { it.readText() }

    private fun listening() = try {
        Socket("127.0.0.1", port).close(); true
    } catch (e: IOException) {
        false
    }
}
