package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteMainRightTopJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteMainRightTop(
    @Json(name = "debug")
    val debug: MainRightTopContract,

    @Json(name = "production")
    val production: MainRightTopContract
) : Parcelable {

    /**
     * What the top-right corner of the main screen offers: provider names one of the keys of
     * providers ("none", "h5", "okspin").
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class MainRightTopContract(
        @Json(name = "provider")
        val provider: String,

        @Json(name = "providers")
        val providers: Map<String, ProviderDetails>
    ) : Parcelable

    /**
     * The page a provider opens and how it is opened (e.g. "custom_tab"); empty for none.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class ProviderDetails(
        @Json(name = "link")
        val link: String = "",

        @Json(name = "openLogic")
        val openLogic: String = ""
    ) : Parcelable
}
