package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteGameFeedConfigJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteGameFeedConfig(
    @Json(name = "debug")
    val debug: GameFeedData,

    @Json(name = "production")
    val production: GameFeedData
) : Parcelable {

    /**
     * The game feed on the main screen: whether it is shown and its entries, in order.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class GameFeedData(
        @Json(name = "enable")
        val enable: Boolean,

        @Json(name = "appList")
        val appList: List<ShortCutAppInfo> = emptyList()
    ) : Parcelable {
        /**
         * The entries as H5 icons whose default link is the entry's link (no per-referrer links).
         */
        fun getGameFeedList(): List<H5IconInfo> = appList.map {
            H5IconInfo(
                autoLaunch = it.autoLaunch,
                name = it.name,
                imgUrl = it.imgUrl,
                defaultLink = it.link,
                pkg = it.pkg,
                openLogic = it.openLogic
            )
        }
    }
}
