package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteFloatingButtonConfigJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteFloatingButtonConfig(
    @Json(name = "debug")
    val debug: FloatingButtonInfo,

    @Json(name = "production")
    val production: FloatingButtonInfo
) : Parcelable {

    /**
     * The floating button on the main screen: whether it is shown, and the shortcut it opens
     * while connected and while not connected.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class FloatingButtonInfo(
        @Json(name = "enable")
        val enable: Boolean,

        @Json(name = "connected")
        val connected: ShortCutAppInfo? = null,

        @Json(name = "disconnected")
        val disconnected: ShortCutAppInfo? = null
    ) : Parcelable
}
