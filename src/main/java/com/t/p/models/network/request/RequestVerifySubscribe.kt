package com.t.p.models.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A store purchase sent to the backend for verification.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RequestVerifySubscribe(
    @Json(name = "subscriptionId") val subscriptionId: String,
    @Json(name = "purchaseToken") val purchaseToken: String,
) : Parcelable
