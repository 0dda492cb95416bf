package base

import androidx.lifecycle.ViewModel
import com.t.p.XApplication

/**
 * The state the pages share: the id this device is known by to the backend and the web pages. A
 * free node is requested under this id as the profile id.
 */
class BaseViewModel : ViewModel() {
    val profileId: String
        get() = XApplication.deviceUuid

    fun getDeviceId(): String = XApplication.deviceUuid
}
