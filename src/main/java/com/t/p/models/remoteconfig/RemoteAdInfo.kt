package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The ad units of the app, for debug and production builds.
 *
 * ADAPTER :: [RemoteAdInfoJsonAdapter]
 * ADAPTER :: [RemoteAdInfo_AdInfoDataJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteAdInfo(
    @Json(name = "debug")
    val debug: List<AdInfoData>,

    @Json(name = "production")
    val production: List<AdInfoData>
) : Parcelable {

    /**
     * One ad placement: its unit id, whether it is shown, and its timings in milliseconds.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class AdInfoData(
        @Json(name = "adName")
        val adName: String,

        @Json(name = "adUnit")
        val adUnit: String,

        @Json(name = "show")
        val show: Boolean,

        @Json(name = "duration")
        val duration: Long,

        @Json(name = "checkAdExpired")
        val checkAdExpired: Long,

        @Json(name = "fakeAdAbandon")
        val fakeAdAbandon: Long,

        @Json(name = "preLoad")
        val preLoad: Boolean
    ) : Parcelable
}
