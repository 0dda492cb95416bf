package com.t.p.models.observable

import java.util.Observable

/**
 * Publishes the backend's verdict on the session: ApiClient reports an expired login token (HTTP
 * 403) or an expired subscription (HTTP 406), and observers are notified with the status.
 */
class TokenObservable private constructor() : Observable() {

    enum class TokenStatus {
        TOKEN_EXPIRE,
        SUBSCRIBE_EXPIRE
    }

    fun setTokenStatus(tokenStatus: TokenStatus) {
        setChanged()
        notifyObservers(tokenStatus)
    }

    companion object {
        private val instance = TokenObservable()

        @JvmStatic
        fun getInstances(): TokenObservable = instance
    }
}
