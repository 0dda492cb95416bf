package testsupport

import android.os.Looper
import app.ads.LoginRepository
import app.api.VpnApi
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** For the sign-in, account and subscription tests: the users' tokens and the backend's answers. */
object Accounts {
    /**
     * A token shaped as a JSON Web Token with these claims: the sign-in stand-ins, the Firebase Auth
     * stand-in and the backend read the user from them.
     */
    fun token(vararg claims: Pair<String, String>): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"RS256","typ":"JWT"}""".toByteArray())
        val body = encoder.encodeToString(JSONObject(claims.toMap()).toString().toByteArray())
        return "$header.$body.c2lnbmF0dXJl"
    }

    /** Runs the main looper until condition holds or the time passes: the backend answers on Rx's io threads. */
    fun waitFor(millis: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /**
     * No login and no subscription, as on a fresh install. The app's singletons outlive a test, so
     * the stored login state and its repository are set back.
     */
    fun loggedOut() {
        AppPreferences.getInstance().loginStatus = LoginInfo()
        LoginRepository.getInstance().refreshLoginInfo()
    }

    /** The app's own backend login with a Google token, as LoginActivity makes it; true once done. */
    fun logIn(sub: String, name: String): Boolean {
        var done = false
        VpnApi.getInstance().login(token("sub" to sub, "name" to name), 1, { done = true }, {}, {}, {})
        return waitFor { done }
    }
}
