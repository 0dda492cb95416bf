package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The "head" block of every backend response. time is the server time that keys the decryption of
 * the "data" block; isDataReady tells whether that block holds a result.
 */
@JsonClass(generateAdapter = true)
data class CommonHeadData(
    @Json(name = "time")
    val time: Long,

    @Json(name = "isDataReady")
    val isDataReady: Boolean,

    @Json(name = "code")
    val code: Int,

    @Json(name = "errorMessage")
    val errorMessage: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Written inline by the responses that hold it, so CREATOR must read the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeInt(if (isDataReady) 1 else 0)
        dest.writeInt(code)
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonHeadData> {
            override fun createFromParcel(parcel: Parcel) = CommonHeadData(
                time = parcel.readLong(),
                isDataReady = parcel.readInt() == 1,
                code = parcel.readInt(),
                errorMessage = parcel.readString()
            )

            override fun newArray(size: Int): Array<CommonHeadData?> = arrayOfNulls(size)
        }
    }
}
