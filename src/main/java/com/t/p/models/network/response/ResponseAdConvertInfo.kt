package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseAdConvertInfo(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String? = null
) : Parcelable {

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A null encData, a
     * parse error or a JSON null gives an empty list.
     */
    fun parsedData(): List<InfoData> = encData?.let {
        val json = Houdini.instance.decrypt(headData.time, it)
        val adapter: JsonAdapter<List<InfoData>> = ApiClient.getMoshi()
            .adapter(Types.newParameterizedType(List::class.java, InfoData::class.java))
        try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } ?: emptyList()

    /**
     * The ad campaign that brought this install.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class InfoData(
        @Json(name = "campaignId")
        val campaignId: Long,

        @Json(name = "campaignName")
        val campaignName: String
    ) : Parcelable
}
