/*
 * STAND-IN for the device-level tunnel engines: the OpenVPN engine behind ovpn.OvpnControl and
 * the IPsec (IKEv2) engine behind ipsec.IpsecControl, which a device build links as native
 * libraries. It speaks neither protocol. It opens the tunnel interface through
 * VpnService.Builder, connects over TCP to the node's host and port that the backend gave, and
 * relays raw bytes between the two, counting the bytes that really pass. Where the host gives no
 * interface (establish() returns null or fails, as on the test host), only the connection runs.
 * Like those engines, it tries a refused or failed connect again until the connect timeout is up.
 */
package tunnel

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

class TunnelEngine(
    private val service: VpnService,
    private val protocol: String,
    private val listener: Listener
) {
    /** Called on the engine's thread. */
    interface Listener {
        /** The connection is up and the interface (if any) established. */
        fun onEstablished()

        /** The connection was not made within the connect timeout. */
        fun onTimeout()

        /** The connection, once made, failed or closed without [stop]; message says why (null: closed by the node). */
        fun onClosed(message: String?)
    }

    /** Bytes received from the node. */
    @Volatile
    var rxBytes = 0L
        private set

    /** Bytes sent to the node. */
    @Volatile
    var txBytes = 0L
        private set

    @Volatile
    private var stopped = false
    @Volatile
    private var socket = Socket()
    private var tun: ParcelFileDescriptor? = null

    fun start(host: String, port: Int, timeoutSeconds: Int) {
        thread(name = "tunnel-$protocol") { run(host, port, timeoutSeconds) }
    }

    fun stop() {
        stopped = true
        close()
    }

    private fun run(host: String, port: Int, timeoutSeconds: Int) {
        val deadline = System.currentTimeMillis() + timeoutSeconds * 1000L
        while (true) {
            try {
                service.protect(socket)
                val left = (deadline - System.currentTimeMillis()).coerceAtLeast(1L)
                socket.connect(InetSocketAddress(host, port), left.toInt())
                break
            } catch (e: IOException) {
                close()
                if (stopped) return
                if (System.currentTimeMillis() >= deadline) {
                    listener.onTimeout()
                    return
                }
                Thread.sleep(RETRY_MS)
                if (stopped) return
                // A socket whose connect failed can't be connected again.
                socket = Socket()
            }
        }
        tun = try {
            service.Builder()
                .setSession(protocol)
                .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .establish()
        } catch (e: Exception) {
            null
        }
        if (stopped) {
            close()
            return
        }
        listener.onEstablished()
        tun?.let { fd ->
            thread(name = "tunnel-$protocol-tx") {
                relay(FileInputStream(fd.fileDescriptor), socket.getOutputStream()) { txBytes += it }
            }
        }
        relay(socket.getInputStream(), tun?.let { FileOutputStream(it.fileDescriptor) }) { rxBytes += it }
        close()
        if (!stopped) listener.onClosed(null)
    }

    /** Copies until end of input or an error; output null drops what is read. */
    private fun relay(input: InputStream, output: OutputStream?, count: (Int) -> Unit) {
        val buffer = ByteArray(32767)
        try {
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output?.write(buffer, 0, n)
                count(n)
            }
        } catch (e: IOException) {
            // closed by stop() or by the other side
        }
    }

    private fun close() {
        try {
            socket.close()
        } catch (e: IOException) {
        }
        try {
            tun?.close()
        } catch (e: IOException) {
        }
    }

    companion object {
        private const val RETRY_MS = 500L
    }
}
