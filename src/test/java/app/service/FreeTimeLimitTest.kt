package app.service

import android.os.Looper
import android.os.SystemClock
import com.app.lib.protocol.aidl.InternalServiceCallback
import com.app.lib.protocol.aidl.TrafficStats
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.ProtocolSettings
import testsupport.FreeTimeConfig
import vpn.VpnState
import java.time.Duration

/**
 * The time a free session has left, as the service's bridge reports it to its clients: a
 * limit of availableConnectMin minutes from the connect, only for a user without subscription,
 * dayX days after the first start and once the connect ad is done.
 */
@RunWith(RobolectricTestRunner::class)
class FreeTimeLimitTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUp() = FreeTimeConfig.install(dayX = 3)

        @AfterClass
        @JvmStatic
        fun tearDown() = FreeTimeConfig.remove()
    }

    private class Service : VpnServiceController {
        override val dataBridge = ServiceBridge(this)
        override fun ensureNotificationExist() {}
        override fun removeNotificationWhenForceUpdate() {}
        override fun forceStopVpn() {}
    }

    private val reports = mutableListOf<TrafficStats>()
    private val client = object : InternalServiceCallback.Stub() {
        override fun reportStatus(type: Int, name: String?, message: String?, ticket: Long) {}
        override fun reportTraffic(ticket: Long, stats: TrafficStats) {
            reports.add(stats)
        }
    }

    /** A client asking for traffic reports gets one at once while connected. */
    private fun leftTime(bridge: ServiceBridge): Long {
        bridge.binder.setUpdateInterval(client, 1000L)
        shadowOf(Looper.getMainLooper()).idle()
        return reports.last().remainingTime
    }

    @Test
    fun freeTimeIsLimitedOnlyWhenEveryConditionHolds() {
        val day = 86_400_000L
        ProtocolSettings.applySubscriptionState(false)
        ProtocolSettings.setAdPrepared(true)
        ProtocolSettings.setAppFirstStart(System.currentTimeMillis() - 4 * day)
        val bridge = Service().dataBridge
        bridge.binder.registerCallback(client)
        bridge.changeState(VpnState.Connected, null, 1L)
        // Connected 30 s ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        bridge.refreshNetwork(true, SystemClock.elapsedRealtime() - 30_000)

        assertEquals(90_000L, leftTime(bridge))
        ProtocolSettings.applySubscriptionState(true)
        assertEquals(Long.MAX_VALUE, leftTime(bridge))
        ProtocolSettings.applySubscriptionState(false)
        ProtocolSettings.setAppFirstStart(System.currentTimeMillis() - 2 * day)
        assertEquals(Long.MAX_VALUE, leftTime(bridge))
        ProtocolSettings.setAppFirstStart(System.currentTimeMillis() - 4 * day)
        ProtocolSettings.setAdPrepared(false)
        assertEquals(Long.MAX_VALUE, leftTime(bridge))
        ProtocolSettings.setAdPrepared(true)

        // At the end (give or take the second the first report took) the time left is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90_000))
        assertEquals(0L, leftTime(bridge))
        bridge.binder.close()
    }
}
