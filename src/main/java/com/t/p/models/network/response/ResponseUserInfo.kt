package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseUserInfo(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String? = null
) : Parcelable {

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A null encData, a
     * parse error or a JSON null gives an empty UserInfoData.
     */
    fun parsedData(): UserInfoData = encData?.let {
        val json = Houdini.instance.decrypt(headData.time, it)
        val adapter = ApiClient.getMoshi().adapter(UserInfoData::class.java)
        try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } ?: UserInfoData()

    /**
     * The account profile: who the user is, the devices online against the limit, and the
     * subscription currently bound to the account.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class UserInfoData(
        @Json(name = "baseInfo")
        val baseInfo: BaseInfo? = null,

        @Json(name = "deviceInfo")
        val deviceInfo: DeviceInfo? = null,

        @Json(name = "currSubscription")
        val currSubscription: SubscriptionData? = null
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class BaseInfo(
        @Json(name = "userId")
        val userId: String? = null,

        @Json(name = "userName")
        val userName: String? = null
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class DeviceInfo(
        @Json(name = "online")
        val online: Int? = null,

        @Json(name = "limit")
        val limit: Int? = null
    ) : Parcelable
}
