/*
 * Measures round-trip time to a host by running the system ping binary and parsing its summary
 * line. The measureRtt overloads fill in defaults of average result, one packet and a 100-second
 * deadline. extractHost reduces a URL or IPv4 string to a host, buildPingCommand formats the
 * command and runCommand collects its output. resultType picks one of the min/avg/max/mdev fields,
 * and failures caught along the way return -1.
 */
package app.node

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URI
import java.util.regex.Pattern
import kotlin.math.roundToInt

object PingHelper {
    /**
     * @param targetIp  IP dich
     * @param count     So goi ICMP
     * @param deadline  Thoi gian toi da (seconds)
     * @return          Lenh ping
     */
    private fun buildPingCommand(
        count: Int,
        deadline: Int,
        targetIp: String?
    ): String {
        // -c is the packet count and -w the overall deadline in seconds; a null host is printed as
        // the text null.
        return "/system/bin/ping -c $count -w $deadline $targetIp"
    }

    private fun extractHost(urlOrIp: String): String? {
        try {
            val uri: URI = URI.create(urlOrIp)
            val hostVal = uri.host
            if (hostVal == null && matchesRegex(
                    "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))",
                    urlOrIp
                )
            ) {
                return urlOrIp
            }
            return hostVal
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun matchesRegex(pattern: String, input: String?): Boolean {
        // Pattern.matches requires the whole input to match, not just a part of it.
        return Pattern.matches(pattern, input)
    }

    private fun runCommand(cmd: String?): String? {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec(cmd)

            // read ping result
            val inputStream = process.inputStream
            val reader: BufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String? = null
            // Reads standard output to its end, which waits until ping exits or reaches its -w
            // deadline; the finally block destroys the process either way.
            while ((reader.readLine().also { line = it }) != null) {
                stringBuilder.append(line).append("\n")
            }

            // close
            reader.close()
            inputStream.close()

            return stringBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        // Null after an IOException, which measureRtt turns into -1.
        return null
    }

    fun measureRtt(urlOrIp: String?): Int {
        // return -1 for error
        if (urlOrIp == null) {
            return -1
        }

        // Result type 2 selects the average field.
        return measureRtt(urlOrIp, 2)
    }

    fun measureRtt(urlOrIp: String, resultType: Int): Int {
        // Sends one packet with 100 as ping's -w deadline.
        return measureRtt(urlOrIp, resultType, 1, 100)
    }

    fun measureRtt(
        urlOrIp: String,
        resultType: Int,
        count: Int, // so goi tin icmp
        timeout: Int
    ): Int {
        // return -1 for error
        val host = extractHost(urlOrIp) ?: return -1

        // ICMP Echo-Reply
        val pingResult = runCommand(buildPingCommand(count, timeout, host))

        pingResult?.let {
            try {
                // lay min/avg/max/mdev tu result -> 1/2/3/4
                val minAvgMax = pingResult
                    .substring(pingResult.indexOf("min/avg/max/mdev") + 19)
                val split: MutableList<String?> = minAvgMax.split("/").toMutableList()

                // min (1)
                if (resultType == 1) {
                    return split.get(0)!!.toFloat().roundToInt()
                } else if (resultType == 2) { // avg (2)
                    // With the values above, the average 12.5 rounds to 13.
                    return split.get(1)!!.toFloat().roundToInt()
                } else if (resultType == 3) { // max (3)
                    return split.get(2)!!.toFloat().roundToInt()
                } else if (resultType == 4) { // mdev (4)
                    // The last field ends with the unit ("0.012 ms").
                    return split.get(3)!!.substringBefore(" ").toFloat().roundToInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return -1
    }
}
