/*
 * Holds one ad-conversion request, serialized by Moshi's generated adapter under the @Json names
 * (gaid travels as "rdid"). It also moves between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must list the ten values in the same order and with
 * the same types.
 */
package com.t.p.models.network.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestAdConvertInfo(
    @Json(name = "appEventType") val appEventType: String,
    @Json(name = "rdid") val gaid: String,
    @Json(name = "idType") val idType: String,
    @Json(name = "lat") val lat: Int,
    @Json(name = "appVersion") val appVersion: String,
    @Json(name = "osVersion") val osVersion: String,
    @Json(name = "sdkVersion") val sdkVersion: String,
    @Json(name = "timestamp") val timestamp: Double,
    @Json(name = "userAgent") val userAgent: String,
    @Json(name = "xforwardedFor") val xforwardedFor: String
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Values are written positionally with no keys, so this order is the wire format that
     * createFromParcel reads back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appEventType)
        out.writeString(gaid)
        out.writeString(idType)
        out.writeInt(lat)
        out.writeString(appVersion)
        out.writeString(osVersion)
        out.writeString(sdkVersion)
        out.writeDouble(timestamp)
        out.writeString(userAgent)
        out.writeString(xforwardedFor)
    }

    class Creator : Parcelable.Creator<RequestAdConvertInfo> {
        /**
         * The !! is paired with non-null properties on the write side, so a null string here means
         * the parcel was not written by writeToParcel. Reads follow the write order exactly.
         */
        override fun createFromParcel(parcel: Parcel): RequestAdConvertInfo = RequestAdConvertInfo(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<RequestAdConvertInfo?> = arrayOfNulls(size)
    }

    companion object {
        @field:JvmField
        val CREATOR: Parcelable.Creator<RequestAdConvertInfo> = Creator()
    }
}
