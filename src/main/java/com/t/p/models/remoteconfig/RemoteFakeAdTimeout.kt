package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteFakeAdTimeoutJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteFakeAdTimeout(
    @Json(name = "debug")
    val debug: TimeoutContract,

    @Json(name = "production")
    val production: TimeoutContract
) : Parcelable {

    /**
     * How long, in seconds, a stand-in ad is shown when no real ad is ready.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class TimeoutContract(
        @Json(name = "timeout")
        val timeout: Int
    ) : Parcelable
}
