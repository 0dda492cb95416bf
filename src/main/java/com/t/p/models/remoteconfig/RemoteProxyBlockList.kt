package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The entries (hosts) kept out of the tunnel.
 *
 * ADAPTER :: [RemoteProxyBlockListJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteProxyBlockList(
    @Json(name = "debug")
    val debug: List<String>,

    @Json(name = "production")
    val production: List<String>
) : Parcelable
