package com.t.p.models.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * thirdPartyToken is the sign-in provider's token and userType tells which provider it came from.
 * A subscription already stored on the device is sent along so the backend can bind it; each of
 * its fields is null when nothing is stored.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RequestLogin(
    @Json(name = "thirdPartyToken") val thirdPartyToken: String,
    @Json(name = "userType") val userType: Int,
    @Json(name = "subscriptionId") val subscriptionId: String?,
    @Json(name = "purchaseToken") val purchaseToken: String?,
    @Json(name = "orderId") val orderId: String?,
) : Parcelable
