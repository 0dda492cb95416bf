package com.t.p.models.network.response

import android.os.Parcelable
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseActionVpnConnect(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String? = null
) : Parcelable {

    /**
     * The decrypted text as it is; "" when there is no data.
     */
    fun parsedData(): String = encData?.let { Houdini.instance.decrypt(headData.time, it) } ?: ""
}
