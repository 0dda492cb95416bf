/*
 * Defines the shared request body as a Parcelable whose eight properties default to fixed strings,
 * the device model, the current time and two values read from XApplication.instance.
 * @JsonClass(generateAdapter = true) makes Moshi look up RequestCommonBodyJsonAdapter for its JSON
 * form, which uses the short keys r, l and d.
 */
package com.t.p.models.network.request

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.t.p.XApplication

@JsonClass(generateAdapter = true)
open class RequestCommonBody(
    @Json(name = "version_name")
    val version_name: String = "1.1.0",
    @Json(name = "version_code")
    val version_code: String = "2022052300",
    @Json(name = "r")
    val region: String = "TW",
    @Json(name = "l")
    val language: String = "en",
    @Json(name = "d")
    val deviceName: String = Build.MODEL,
    @Json(name = "timestamp")
    val timestamp: Long = System.currentTimeMillis(),
    @Json(name = "pkg")
    val pkg: String = XApplication.instance.packageName,
    @Json(name = "client_info")
    val client_info: String = XApplication.instance.deviceUuidValue

    ) : Parcelable {

    override fun describeContents(): Int = 0
    /**
     * A Parcel carries no field names, so this order (five strings, the Long, then two strings)
     * must match createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeString(version_name)
        writeString(version_code)
        writeString(region)
        writeString(language)
        writeString(deviceName)
        writeLong(timestamp)
        writeString(pkg)
        writeString(client_info)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RequestCommonBody> = Creator()
    }

    class Creator : Parcelable.Creator<RequestCommonBody>  {
        /**
         * All eight values are passed, so no default such as the current time is re-evaluated on
         * unparceling; readString()!! throws if a slot holds null.
         */
        override fun createFromParcel(parcel: Parcel) = RequestCommonBody(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
        )
        override fun newArray(size: Int): Array<RequestCommonBody?> {
            return arrayOfNulls(size)
        }
    }
}
