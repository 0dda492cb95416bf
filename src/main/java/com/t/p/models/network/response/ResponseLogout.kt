/*
 * Holds a logout reply whose head data and encrypted data string travel under the JSON keys head
 * and data. Success is decided by decrypting that string, and the object can be written to a
 * Parcel and rebuilt from one.
 */
package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseLogout(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String
) : Parcelable {

    val isLogoutSuccess: Boolean
        get() {
            // The decrypted text counts as success whether it is bare or still wrapped in JSON
            // quotes.
            return parsedData() == "\"success\"" || parsedData() == "success"
        }

    /**
     * Decryption is keyed by headData.time, so the head must be the one that arrived with this
     * data string.
     */
    fun parsedData(): String = encData?.let { Houdini.instance.decrypt(headData.time, it) } ?: ""

    override fun describeContents(): Int = 0

    /**
     * The write order must match CREATOR.createFromParcel, which reads the head first and then the
     * string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        headData.writeToParcel(out, flags)
        out.writeString(encData)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseLogout> {
            override fun createFromParcel(parcel: Parcel) = ResponseLogout(
                headData = CommonHeadData.CREATOR.createFromParcel(parcel),
                encData = parcel.readString()!!
            )
            override fun newArray(size: Int): Array<ResponseLogout?> = arrayOfNulls(size)
        }
    }
}
