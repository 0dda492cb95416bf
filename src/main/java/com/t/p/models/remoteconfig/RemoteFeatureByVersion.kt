package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The app versions (version names) a feature is enabled for.
 *
 * ADAPTER :: [RemoteFeatureByVersionJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteFeatureByVersion(
    @Json(name = "debug")
    val debug: List<String>,

    @Json(name = "production")
    val production: List<String>
) : Parcelable
