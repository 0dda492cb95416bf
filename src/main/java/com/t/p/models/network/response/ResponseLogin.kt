package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [ResponseLogin_LoginDataJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseLogin(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String? = null
) : Parcelable {

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A null encData, a
     * parse error or a JSON null gives an empty LoginData, whose blank ids count as not logged in.
     */
    fun parsedData(): LoginData = encData?.let {
        val json = Houdini.instance.decrypt(headData.time, it)
        val adapter = ResponseLogin_LoginDataJsonAdapter(ApiClient.getMoshi())
        try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } ?: LoginData.asEmpty()

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class LoginData(
        @Json(name = "sessionId")
        val sessionId: String,

        @Json(name = "userId")
        val userId: String
    ) : Parcelable {
        companion object {
            fun asEmpty(): LoginData = LoginData("", "")
        }
    }
}
