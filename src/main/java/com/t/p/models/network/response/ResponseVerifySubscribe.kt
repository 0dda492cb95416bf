package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [ResponseVerifySubscribeJsonAdapter]
 * ADAPTER :: [ResponseVerifySubscribe_VerifyInfoDataJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseVerifySubscribe(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String
) : Parcelable {

    /**
     * The backend's verdict on the purchase; null when the data could not be read.
     */
    val isSubscribeStatus: Boolean?
        get() = parsedData()?.verifyStatus

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A parse error or a
     * JSON null gives null.
     */
    fun parsedData(): VerifyInfoData? {
        val json = Houdini.instance.decrypt(headData.time, encData)
        val adapter = ResponseVerifySubscribe_VerifyInfoDataJsonAdapter(ApiClient.getMoshi())
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class VerifyInfoData(
        @Json(name = "verifyStatus")
        val verifyStatus: Boolean? = null,

        @Json(name = "msgCode")
        val msgCode: Int? = null
    ) : Parcelable
}
