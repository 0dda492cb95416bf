package com.t.p.models.network.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The user's subscription state as decrypted from the subscription detail and order report
 * responses, with the backend's status for the last traffic report (SyncJobScheduler keeps 4
 * after three failed reports). An empty object is the fallback when nothing could be read.
 *
 * ADAPTER :: [UserSubscribeAllInfoJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class UserSubscribeAllInfo(
    @Json(name = "subscription")
    val subscription: SubscriptionData? = null,

    @Json(name = "reportStatus")
    var reportStatus: Int? = null
) : Parcelable
