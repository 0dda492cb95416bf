package com.t.p.models

import com.t.p.models.network.response.ResponseUserInfo
import com.t.p.models.network.response.UserSubscribeAllInfo

/**
 * The login state kept in preferences (as Gson JSON) and published by LoginRepository. Every field
 * has a default, so the stored "{}" of a fresh install reads as logged out.
 */
data class LoginInfo(
    var loginStatus: Boolean? = null,
    var sessionId: String? = null,
    var userProfile: ResponseUserInfo.UserInfoData? = null,
    var userSubscribeAllInfo: UserSubscribeAllInfo? = null
)
