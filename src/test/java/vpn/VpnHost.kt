package vpn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.navigation.fragment.NavHostFragment
import app.service.CoreVpnService
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.ui.main.MainActivity
import com.t.p.ui.main.MainFragment
import com.vast.vpn.pro.R
import connection.ServiceBinder
import network.NetworkStateProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.shadows.ShadowVpnService
import settings.ProtocolSettings
import java.time.Duration

/**
 * Plays Android's part for the VPN under Robolectric: a device online, the user's VPN consent
 * given, and one CoreVpnService instance that answers the app's binding and receives the intents
 * the app starts it with.
 */
class VpnHost {
    val app = RuntimeEnvironment.getApplication() as XApplication
    private val bindIntent = Intent(app, CoreVpnService::class.java).setAction(ServiceBinder.ACTION_BIND)
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    init {
        // A user without login or subscription. Robolectric keeps the app's singletons across
        // tests (AppPreferences' login cache, ProtocolSettings' first preferences), so what an
        // earlier test left there is reset.
        AppPreferences.getInstance().loginStatus = LoginInfo()
        ProtocolSettings.applySubscriptionState(false)
        ShadowVpnService.setPrepareResult(null)
        // The device's network reaches the internet, as the system has checked.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The device's byte counters as they stand before the service starts.
        ShadowTrafficStats.setTotalRxBytes(0)
        ShadowTrafficStats.setTotalTxBytes(0)
    }

    val service: CoreVpnService = Robolectric.buildService(CoreVpnService::class.java, bindIntent).create().get()

    init {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bindIntent, ComponentName(app, CoreVpnService::class.java), service.onBind(bindIntent)
        )
    }

    val vpn: VpnConnectionManager get() = app.getVpnFsm()

    /** Every state the app's VPN connection posts from now on. */
    fun recordStates(): List<VpnState> {
        val states = mutableListOf<VpnState>()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        vpn.observeState(owner) { states.add(it.currentState) }
        return states
    }

    /** Delivers the start requests the app sent to the service, as Android does. */
    fun deliverStarts() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Robolectric also lists the bindings here; Android starts nothing for them.
            if (intent.action != ServiceBinder.ACTION_BIND) service.onStartCommand(intent, 0, 1)
        }
    }

    /** Runs what is due on the main looper, and the service's starts. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        deliverStarts()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper (and the service's starts) until done() or the time is up. */
    fun idleUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            deliverStarts()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets the device clock run on, second by second. */
    fun idleFor(seconds: Long) {
        repeat(seconds.toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            deliverStarts()
        }
    }

    /** MainActivity as Android drives it (pause, stop...). */
    lateinit var mainActivity: ActivityController<MainActivity>

    /**
     * MainActivity from its launcher intent with MainFragment in its nav host; the system reports
     * the default network, as a device does on registration, and the node list arrives.
     */
    fun startMain(): MainFragment {
        mainActivity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = mainActivity.get()
        reportDefaultNetwork(app)
        assertTrue(idleUntil { AppPreferences.getInstance().vpnNodeItemsPro.isNotEmpty() })
        // A device has been up for a while: the switch ignores taps in its first second.
        idleFor(1)
        return activity.navHost().childFragmentManager.primaryNavigationFragment as MainFragment
    }

    /**
     * Taps the main switch (or the connected bar's small one) and waits until MainFragment has
     * handled the state: the app sets it off the main thread and posts it to the page's observer,
     * which runs before the one registered here.
     */
    fun tapSwitch(main: MainFragment, until: VpnState) {
        val states = recordStates()
        val switch = if (main.binding.switchLayout.visibility == View.VISIBLE) main.binding.switchLayout
        else main.binding.connectedBar.nodeItemRoot
        switch.findViewById<View>(R.id.pressScaleGroup).performClick()
        assertTrue("state ${vpn.state}", idleUntil { states.lastOrNull() == until })
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * The system reports [context]'s default network to the app, as a device does when the app
 * registers for it. NetworkStateProvider is a process singleton: under Robolectric it outlives the
 * test that made it, with its callback registered in that test's ConnectivityManager, so its
 * callback is called directly.
 */
fun reportDefaultNetwork(context: Context) {
    val callback = NetworkStateProvider::class.java.getDeclaredField("networkCallback")
        .apply { isAccessible = true }.get(NetworkStateProvider.getInstance(context)) as ConnectivityManager.NetworkCallback
    callback.onAvailable(context.getSystemService(ConnectivityManager::class.java).activeNetwork!!)
}

/** MainActivity's nav host, which holds the page on show (MainFragment, the account page...). */
fun MainActivity.navHost(): NavHostFragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
