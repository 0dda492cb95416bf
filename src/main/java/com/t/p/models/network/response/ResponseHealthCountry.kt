package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseHealthCountry(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String? = null
) : Parcelable {

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A null encData, a
     * parse error or a JSON null gives an empty CountryIpInfoData.
     */
    fun parsedData(): CountryIpInfoData = encData?.let {
        val json = Houdini.instance.decrypt(headData.time, it)
        val adapter = ApiClient.getMoshi().adapter(CountryIpInfoData::class.java)
        try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } ?: CountryIpInfoData()

    /**
     * The public address the backend sees this device at, and the country it belongs to.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class CountryIpInfoData(
        @Json(name = "ip")
        val ip: String? = null,

        @Json(name = "country")
        val country: String? = null
    ) : Parcelable
}
