/*
 * Holds a subscription response whose payload arrives as an encrypted string, and parsedData turns
 * that string into a UserSubscribeAllInfo. The Parcelable methods write the head and then the
 * string, and CREATOR reads them back in that same order.
 */
package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseSubscribeDetail(
    @Json(name = "head") val headData: CommonHeadData,
    @Json(name = "data") val encData: String? = null
) : Parcelable {

    fun parsedData(): UserSubscribeAllInfo {

        return encData?.let {
            // The header's time value is passed to decrypt together with the payload, so both
            // parts are needed to get the plain JSON.
            val plain = Houdini.instance.decrypt(headData.time, encData)
            val adapter = UserSubscribeAllInfoJsonAdapter(ApiClient.getMoshi())
            try {
                // A null parse result or any exception gives a default UserSubscribeAllInfo, as
                // does a null encData below, so this method returns a value in every case.
                adapter.fromJson(plain) ?: UserSubscribeAllInfo()
            } catch (e: Exception) {
                e.printStackTrace()
                UserSubscribeAllInfo()
            }
        } ?: run {
            UserSubscribeAllInfo()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        headData.writeToParcel(out, flags);
        out.writeString(encData);
    }

    companion object CREATOR : Parcelable.Creator<ResponseSubscribeDetail> {
        override fun createFromParcel(parcel: Parcel): ResponseSubscribeDetail {
            return ResponseSubscribeDetail(
                headData = CommonHeadData.CREATOR.createFromParcel(parcel),
                encData = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ResponseSubscribeDetail?> {
            return arrayOfNulls(size)
        }
    }
}
