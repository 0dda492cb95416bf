package app.api

import android.os.Looper
import app.node.NodeHelper
import com.t.p.helper.AppPreferences
import com.t.p.models.network.request.RequestNodeConnectPro
import com.t.p.models.network.response.ResponseNodeConnectPro
import com.t.p.models.network.response.ResponseNodeListPro
import com.t.p.models.observable.TokenObservable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.Accounts
import testsupport.Backend
import java.security.MessageDigest
import java.util.Observer

/** VpnApi against the backend stand-in, signed and encrypted as ApiClient makes it. */
@RunWith(RobolectricTestRunner::class)
class VpnApiTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = Backend.start()
    }

    private val api = VpnApi.getInstance()

    /** The backend's answer, once [result] has one (up to 10 s): it answers on other threads. */
    private fun <T> await(result: () -> T?): T {
        var answer: T? = null
        assertTrue("no answer from the backend", Accounts.waitFor(10_000) { answer = result(); answer != null })
        return answer!!
    }

    private fun fail(what: String): (Any?) -> Unit = { throw AssertionError("$what: $it") }

    private fun nodes(): List<ResponseNodeListPro.NodeData> {
        var nodes: List<ResponseNodeListPro.NodeData>? = null
        api.getNodeListPro({ nodes = it }, fail("data"), fail("response"), fail("exception"))
        return await { nodes }
    }

    private fun connect(request: RequestNodeConnectPro, onRefused: (Int) -> Unit): ResponseNodeConnectPro.NodeConnectData? {
        var data: ResponseNodeConnectPro.NodeConnectData? = null
        var done = false
        api.connectNode(request, { data = it; done = true }, { m, _, _ -> fail("data")(m) },
            { onRefused(it.code()); done = true }, { onRefused(it.code()); done = true }, fail("exception"))
        await { done.takeIf { it } }
        return data
    }

    @Test
    fun loginThenNodeListThenConnectBringBackAndStoreWhatTheServerComputed() {
        var loggedIn = false
        api.login("google-id-token-1", 1, { loggedIn = true }, fail("data"), fail("response"), fail("exception"))
        await { loggedIn.takeIf { it } }
        // The server's user id for this token and user type, and a session for it.
        val userId = "u" + MessageDigest.getInstance("SHA-256").digest("1:google-id-token-1".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16)
        assertEquals(userId, AppPreferences.getInstance().userId)
        assertTrue(!AppPreferences.getInstance().sessionId.isNullOrEmpty())
        assertEquals(userId, AppPreferences.getInstance().loginStatus.userProfile?.baseInfo?.userId)
        // The user info request carried the session; no log line shows it.
        val sessionId = AppPreferences.getInstance().sessionId!!
        assertTrue(ShadowLog.getLogsForTag("OkHttp").none { it.msg.contains(sessionId) })

        val nodes = nodes()
        // The IPsec list (the default protocol), both tiers, stored as it came.
        assertEquals(setOf("America", "Netherlands", "Japan", "Canada"), nodes.map { it.country }.toSet())
        assertEquals(setOf(0, 20), nodes.map { it.nodeType }.toSet())
        assertEquals(nodes.map { it.nodeUuid }, AppPreferences.getInstance().vpnNodeItemsPro.map { it.nodeUuid })

        val free = nodes.first { it.nodeType == 0 }
        val data = connect(RequestNodeConnectPro(free.nodeUuid, "", "FREE-device"), fail("refused"))!!
        assertEquals("127.0.0.1", data.nodeIp)
        assertEquals("18089", data.nodePort)
        // The server names the connection after the logged-in user and the node.
        assertEquals("$userId@${free.nodeUuid.take(8)}", data.username)
        assertTrue(data.password.isNotEmpty() && data.encryptMethod.isNotEmpty())
    }

    @Test
    fun userInfoThatFailsAfterTheLoginEndsTheLoginWithAnError() {
        val main = shadowOf(Looper.getMainLooper())
        main.idle()
        AppPreferences.getInstance().sessionId = null
        var failed = false
        api.login("google-id-token-2", 1, { throw AssertionError("logged in") }, { failed = true }, fail("response"), fail("exception"))
        // The server has answered the login; before the app asks it for the user, it goes away.
        val end = System.currentTimeMillis() + 10_000
        while (main.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        Backend.stop()
        try {
            await { failed.takeIf { it } }
            assertTrue(!AppPreferences.getInstance().sessionId.isNullOrEmpty())
        } finally {
            Backend.start()
            // The new server knows no session.
            AppPreferences.getInstance().sessionId = null
        }
    }

    @Test
    fun proNodeIsRefusedWith406UntilThePurchaseIsPaid() {
        val pro = nodes().first { it.nodeType == 20 }
        val published = mutableListOf<Any?>()
        val watcher = Observer { _, status -> published.add(status) }
        TokenObservable.getInstances().addObserver(watcher)
        // A purchase of its own: the stand-in server keeps its purchases while it runs.
        val token = "token-${System.nanoTime()}"
        val unpaid = RequestNodeConnectPro(pro.nodeUuid, token, "GPA.406")

        var refusedWith = 0
        assertEquals(null, connect(unpaid) { refusedWith = it })
        assertEquals(406, refusedWith)
        assertTrue(published.contains(TokenObservable.TokenStatus.SUBSCRIBE_EXPIRE))

        // NodeHelper reads the server's code from the 406 body.
        var failure: List<Any>? = null
        NodeHelper.getInstance().getNodeConnectInfo(pro, "device", token, "GPA.406", { throw AssertionError("connected") },
            { type, uuid, _, http, server, _ -> failure = listOf(type, uuid, http, server) })
        assertEquals(listOf(2, pro.nodeUuid, 406, 406), await { failure })
        TokenObservable.getInstances().deleteObserver(watcher)

        Backend.paid(token, "GPA.406", "vpn_1m")
        val data = connect(unpaid, fail("refused"))!!
        assertTrue(data.username.endsWith("@${pro.nodeUuid.take(8)}"))
    }
}
