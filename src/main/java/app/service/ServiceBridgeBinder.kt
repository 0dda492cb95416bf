/*
 * Binder service that reports VPN status and traffic statistics to remote clients. Clients join
 * the broadcast list through registerCallback, and setUpdateInterval adds them to
 * bandwidthListeners, which starts one shared polling coroutine, runLoop, when the first listener
 * arrives. Each tick takes one sample from calculateBandwidth, stores it in the rate and total
 * fields, and sends it through buildTrafficStats to every client. The host pushes state changes in
 * through stateChanged and updateStartTime. The scope runs on Dispatchers.Main.immediate, so the
 * launched blocks touch the listener map and counters from one thread.
 */
package app.service

import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.os.SystemClock
import com.app.lib.database.VpnProfileStore
import com.app.lib.protocol.aidl.InternalService
import com.app.lib.protocol.aidl.InternalServiceCallback
import com.app.lib.protocol.aidl.TrafficStats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import settings.ProtocolSettings
import util.DurationFormatter
import vpn.VpnState
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToLong

/**
 * The host is nulled by close, so each host access goes through a null-safe call.
 */
class ServiceBridgeBinder(
    private var host: ServiceBridge? = null
) : InternalService.InternalServiceStub(), AutoCloseable, CoroutineScope {

    private var startTime = 0L
    private var uploadRate = 0L
    private var downloadRate = 0L
    private var uploadTotal = 0L
    private var downloadTotal = 0L
    private var connectDelay = 0L
    /**
     * Stamped with elapsedRealtime by the first buildTrafficStats call that sees a nonzero start
     * time, and cleared on Stopped.
     */
    private var connectStart = 0L
    private var initialized = false

    private var rxAccumulated = 0L
    private var txAccumulated = 0L
    /**
     * -1 marks counters that have not been read yet.
     */
    private var lastRxBytes = -1L
    private var lastTxBytes = -1L
    /**
     * Starts at 0, so the first sample's interval runs from 0 to the first elapsedRealtime
     * reading.
     */
    private var lastSampleTime = 0L

    private var bandwidthJob: Job? = null

    private val callbacks = object : RemoteCallbackList<InternalServiceCallback>() {
        // A dead client is also dropped from bandwidthListeners, so its interval no longer sets
        // the tick of the loop.
        override fun onCallbackDied(cb: InternalServiceCallback?, cookie: Any?) {
            super.onCallbackDied(cb, cookie)
            if (cb == null) {
                return
            }
            unregisterCallback(cb)
        }
    }

    // Baseline byte counters for the first bandwidth sample
    init {
        if (lastRxBytes == -1L || lastTxBytes == -1L) {
            lastRxBytes = android.net.TrafficStats.getTotalRxBytes()
            lastTxBytes = android.net.TrafficStats.getTotalTxBytes()
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the polling loop or other pending
     * work; close cancels the whole scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()

    override fun registerCallback(cb: InternalServiceCallback) {
        Logger.tag("ServiceBridge").d("registerCallback")
        // This only adds the client to status broadcasts; traffic reports also need
        // setUpdateInterval.
        callbacks.register(cb)
    }

    override fun close() {
        callbacks.kill()
        cancel()
        host = null
    }

    override fun getServiceVersion(): String {
        val profile = VpnProfileStore.getProfile(1L)
        // Reads the profile with id 1 and falls back to "Unknown" when there is no profile or no
        // version.
        return profile?.version?.value ?: "Unknown"
    }

    override fun ensureNotificationExist() {
        Logger.tag("ServiceBridge").d("ensureNotificationExist")
        host?.service?.ensureNotificationExist()
    }

    override fun getState(): Int {
        // With no host attached, this reports the ordinal of Idle.
        val state = host?.state ?: VpnState.Idle
        return state.ordinal
    }

    fun getStartTime(): Long = startTime

    val connectBeginTime: Long get() = startTime

    fun requestTrafficUpdates(cb: InternalServiceCallback, interval: Long) = setUpdateInterval(cb, interval)

    override fun unregisterCallback(cb: InternalServiceCallback) {
        Logger.tag("ServiceBridge").d("stopListeningForBandwidth bandwidthListeners.size=${bandwidthListeners.size}")
        // Runs on the main dispatcher with the other map updates. Removing the last listener
        // cancels the loop instead of waiting for runLoop to see an empty map.
        launch {
            if (bandwidthListeners.remove(cb.asBinder()) != null) {
                if (bandwidthListeners.isEmpty()) {
                    Logger.tag("ServiceBridge").d("stopListeningForBandwidth cancel loop")
                    bandwidthJob!!.cancel()
                    bandwidthJob = null
                }
            }
        }
    }

    /**
     * Each client gets the state's ordinal. A Connected state also sends a zeroed TrafficStats, so
     * clients reset their counters.
     */
    fun stateChanged(s: VpnState, message: String?, time: Long) = launch {
        forEachCallback { cb ->
            cb.reportStatus(
                s.ordinal,
                getServiceVersion(),
                message,
                time
            )
            if (s == VpnState.Connected) {
                cb.reportTraffic(0, TrafficStats())
            }
        }
        if (s == VpnState.Stopped) {
            // On Stopped, the connect timing is cleared and the first-sample check is armed
            // again for the next connection, whether or not a client is registered.
            connectStart = 0
            connectDelay = 0
            initialized = false
        }
        // The accumulated byte totals restart on every state change, not only on Stopped.
        rxAccumulated = 0
        txAccumulated = 0
    }

    fun updateStartTime(connected: Boolean, time: Long) {
        // A zero start time is what buildTrafficStats treats as not connected.
        startTime = if (connected) time else 0
    }

    override fun removeNotificationWhenForceUpdate() {
        Logger.tag("ServiceBridge").d("removeNotificationWhenForceUpdate")
        host?.service?.removeNotificationWhenForceUpdate()
    }

    override fun removeCallback(cb: InternalServiceCallback) {
        Logger.tag("ServiceBridge").d("unregisterCallback")
        // This drops the bandwidth interval before the broadcast entry, so the client gets no
        // further traffic reports.
        unregisterCallback(cb)
        callbacks.unregister(cb)
    }

    override fun setUpdateInterval(cb: InternalServiceCallback, interval: Long) {
        Logger.tag("ServiceBridge").d("startListeningForBandwidth")
        launch {
            val needStart = bandwidthListeners.isEmpty()
            // The key is the client's binder, so calling again for the same client only replaces
            // its interval and does not start a second loop.
            val previous = bandwidthListeners.put(cb.asBinder(), interval)
            if (needStart && previous == null) {
                check(bandwidthJob == null)
                bandwidthJob = launch {
                    Logger.tag("ServiceBridge").d(">> loop")
                    runLoop()
                    Logger.tag("ServiceBridge").d("<< loop")
                }
            }
            // A newly added client gets the current figures at once, without waiting a full tick.
            if (host?.state == VpnState.Connected) {
                val stats = buildTrafficStats()
                cb.reportTraffic(0L, stats)
            }
        }
    }

    private suspend fun runLoop() {
        var finished = false

        Logger.tag("ServiceBridge").d("loop.....")

        while (!finished) {
            // All clients are served at the fastest requested rate. For example, intervals of 1000
            // and 5000 ms give a tick every 1000 ms. An empty map ends the loop.
            val minDelay = bandwidthListeners.values.minOrNull()
            if (minDelay == null) {
                finished = true
                continue
            } else {
                delay(minDelay)
            }

            // One sample per tick for all clients: a second sample in the same millisecond would
            // divide by a zero interval.
            val sample = if (host?.state == VpnState.Connected && bandwidthListeners.isNotEmpty()) {
                calculateBandwidth()
            } else {
                null
            }
            forEachCallback { c ->
                if (sample != null) {
                    val (err, totals, rates) = sample
                    if (err) {
                        // A discarded sample reaches no client this tick.
                        return@forEachCallback
                    }
                    downloadRate = rates.second
                    uploadRate = rates.first
                    downloadTotal = totals.second
                    uploadTotal = totals.first
                    // The shared fields hold the latest sample, so a later setUpdateInterval
                    // report reuses these values.
                    c.reportTraffic(0L, buildTrafficStats())
                }
            }
        }
    }

    private inline fun forEachCallback(crossinline onEach: (InternalServiceCallback) -> Unit) {
        // beginBroadcast must always be paired with finishBroadcast, which the finally block
        // guarantees even if a callback throws something other than an Exception.
        val r = callbacks.beginBroadcast()
        try {
            for (i in 0 until r) {
                try {
                    val c = callbacks.getBroadcastItem(i)
                    // A RemoteException from one client is ignored and other exceptions are
                    // logged. Either way, the remaining clients are still served.
                    onEach(c)
                } catch (ignored: RemoteException) {
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    private fun buildTrafficStats(
        s: Long = startTime,
        r: Long = downloadRate,
        u: Long = uploadRate,
        rt: Long = downloadTotal,
        ut: Long = uploadTotal
    ): TrafficStats {
        val stats = TrafficStats()
        stats.downloadRate = r
        stats.uploadRate = u
        stats.downloadTotal = rt
        stats.uploadTotal = ut
        stats.startTime = s

        val currentTime = System.currentTimeMillis()
        val now = SystemClock.elapsedRealtime()

        val dLimit = ProtocolSettings.getFirstDelayMinutes()
        val uLimit = ProtocolSettings.getSecondDelayMinutes()
        val disabled = ProtocolSettings.isDisabled()
        val adCompleted = ProtocolSettings.isAdReached()
        val fd = ProtocolSettings.isEnabled()
        // A day is 86400000 ms. For example, a limit of 3 days means more than 259,200,000 ms must
        // have passed since the first start.
        val odx = currentTime - ProtocolSettings.getFirstStartTime() > ProtocolSettings.getDaysLimit() * 86400000L

        var remainingTime: Long = 0
        if (s > 0 && connectStart == 0L) {
            connectStart = SystemClock.elapsedRealtime()
        }
        // If any of these conditions fails, there is no time limit, which is sent as
        // Long.MAX_VALUE.
        if (disabled || !fd || !odx || !adCompleted) {
            remainingTime = Long.MAX_VALUE
        } else {
            if (s > 0) {
                if (connectDelay == 0L) {
                    connectDelay = SystemClock.elapsedRealtime() - connectStart
                }
                val expectedEnd = s + (dLimit + uLimit) * 60000L
                // For example, with limits of 10 and 20 minutes the budget is 1,800,000 ms. With
                // s=100000, now=400000 and connectDelay=5000, the remaining time is 1,900,000 -
                // 400,000 + 5,000 = 1,505,000 ms.
                remainingTime = expectedEnd - now + connectDelay
                // Anything at or below one second is reported as zero.
                if (remainingTime <= 1000) {
                    remainingTime = 0L
                }
            } else {
                connectDelay = 0
                connectStart = 0
            }
        }
        stats.remainingTime = remainingTime
        val sr = if (remainingTime == Long.MAX_VALUE) "Long.MAX_VALUE" else DurationFormatter.format(remainingTime, "HH:mm:ss")
        Logger.tag("ServiceBridge").d("calTrafficStats s=$s" +
                " frc=${connectStart}" +
                " e=$fd" +
                " us=$disabled" +
                " odx=$odx" +
                " ct=$currentTime" +
                " fst=${ProtocolSettings.getFirstStartTime()}" +
                " adcr=$adCompleted" +
                " adlc=$connectDelay" +
                " r=$remainingTime ==> $sr"
        )
        return stats
    }

    /**
     * Returns a flag for a discarded sample, then the totals and then the rates. Each pair is
     * upload (tx) first and download (rx) second, matching how runLoop unpacks them.
     */
    private fun calculateBandwidth(): Triple<Boolean, Pair<Long, Long>, Pair<Long, Long>> {
        val now = android.os.SystemClock.elapsedRealtime()
        val delta = (now - lastSampleTime) / 1000f
        val rxNow = android.net.TrafficStats.getTotalRxBytes()
        val txNow = android.net.TrafficStats.getTotalTxBytes()
        // Clamping at zero keeps a counter reset from producing negative deltas.
        val rxDelta = (rxNow - lastRxBytes).coerceAtLeast(0)
        val rxRealBytes = rxDelta / 2
        val txDelta = (txNow - lastTxBytes).coerceAtLeast(0)
        val txRealBytes = txDelta / 2
        // For example, 400,000 received bytes over 2000 ms become 200,000 bytes, which gives
        // 200,000 / 2.0 = 100,000 bytes per second.
        val rxRate = (rxRealBytes / delta).roundToLong()
        val txRate = (txRealBytes / delta).roundToLong()
        rxAccumulated += rxRealBytes
        txAccumulated += txRealBytes
        var er = false
        // The first sample is discarded when it exceeds 1 MiB
        if (!initialized) {
            initialized = true
            if (rxRealBytes > 1048576 || txRealBytes > 1048576) {
                er = true
            }
        }
        // The baseline moves forward even for a discarded sample, so the next delta starts from
        // here.
        lastRxBytes = rxNow
        lastTxBytes = txNow
        lastSampleTime = now
        if (er) {
            rxAccumulated = 0
            txAccumulated = 0
            return Triple(true, Pair(0, 0), Pair(0, 0))
        }
        return Triple(
            false,
            Pair(txAccumulated, rxAccumulated),
            Pair(txRate, rxRate)
        )
    }

    /**
     * Maps each client binder to its requested interval in milliseconds; the map is read and
     * written only from coroutines on the main dispatcher.
     */
    private val bandwidthListeners = mutableMapOf<IBinder, Long>()
}
