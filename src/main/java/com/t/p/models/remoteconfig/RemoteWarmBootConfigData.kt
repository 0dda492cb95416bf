package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteWarmBootConfigDataJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteWarmBootConfigData(
    @Json(name = "debug")
    val debug: WarmBootConfig,

    @Json(name = "production")
    val production: WarmBootConfig
) : Parcelable {

    /**
     * Whether the app-open ad is shown when the app comes back to the front from its icon, from
     * a notification or from the recent apps list.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class WarmBootConfig(
        @Json(name = "launchFromIcon")
        val launchFromIcon: Boolean,

        @Json(name = "launchFromNotification")
        val launchFromNotification: Boolean,

        @Json(name = "launchFromRecentApp")
        val launchFromRecentApp: Boolean
    ) : Parcelable
}
