package com.t.p.models.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Asks for the connection data of one node group. purchaseToken and orderId identify the
 * subscription that entitles the user to it; both are "" for free use.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RequestNodeConnectPro(
    @Json(name = "nodeGroupUuid") val nodeUuid: String,
    @Json(name = "purchaseToken") val purchaseToken: String,
    @Json(name = "orderId") val orderId: String,
) : Parcelable
