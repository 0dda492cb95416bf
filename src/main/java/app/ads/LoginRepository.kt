/*
 * Mirrors the login status stored in AppPreferences in a LiveData for observers. The update
 * methods edit the stored status, publish it and then persist it.
 */
package app.ads

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.t.p.helper.AppPreferences
import com.t.p.models.LoginInfo
import com.t.p.models.network.response.UserSubscribeAllInfo

class LoginRepository {

    private val loginInfoLiveData = MutableLiveData<LoginInfo>()

    /**
     * LiveData.setValue must be called on the main thread, and so must the update methods.
     */
    fun refreshLoginInfo() {
        loginInfoLiveData.value = AppPreferences.getInstance().loginStatus
    }

    fun observeLoginInfo(lifecycleOwner: LifecycleOwner, observer: Observer<LoginInfo>) {
        loginInfoLiveData.observe(lifecycleOwner, observer)
    }

    /**
     * Copies only the profile, session id and login status; other stored fields, such as
     * subscription info, are kept.
     */
    fun updateLoginInfo(value: LoginInfo) {
        val loginStatus = AppPreferences.getInstance().loginStatus
        loginStatus.userProfile = value.userProfile
        loginStatus.sessionId = value.sessionId
        loginStatus.loginStatus = value.loginStatus
        loginInfoLiveData.value = loginStatus
        AppPreferences.getInstance().setLoginStatus(loginStatus)
    }

    /**
     * Observers are notified only when the value differs by equals, but it is persisted every
     * time. Calling with no argument clears the subscription.
     */
    fun updateSubscriptionInfo(infoSubscribe: UserSubscribeAllInfo? = null) {
        val loginStatus = AppPreferences.getInstance().loginStatus
        if (loginStatus.userSubscribeAllInfo != infoSubscribe) {
            loginStatus.userSubscribeAllInfo = infoSubscribe
            loginInfoLiveData.value = loginStatus
        }
        AppPreferences.getInstance().setLoginStatus(loginStatus)
    }

    companion object {
        /**
         * Renames the getter to instance() on the JVM so it does not clash with getInstance.
         */
        @get:JvmName("instance")
        val instance = LoginRepository()
        fun getInstance(): LoginRepository = instance
    }
}
