package com.t.p.models.network.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The error body of a failed node connect request: only its head is read, for the server's code.
 *
 * ADAPTER :: [ResponseNodeConnectProErrorJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseNodeConnectProError(
    @Json(name = "head")
    val headData: CommonHeadData
) : Parcelable
