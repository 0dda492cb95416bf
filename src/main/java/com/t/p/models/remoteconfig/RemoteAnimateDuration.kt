/*
 * Holds two long values, one for debug and one for production. Moshi reads it as JSON, and Android
 * passes it through a Parcel as two longs written and read in the same order.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteAnimateDuration(
    @Json(name = "debug") val debug: Long,
    @Json(name = "production") val production: Long,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteAnimateDuration> = Creator()
    }

    class Creator : Parcelable.Creator<RemoteAnimateDuration> {
        override fun createFromParcel(parcel: Parcel): RemoteAnimateDuration {
            // Arguments evaluate left to right, so the first long read becomes debug, matching the
            // order in writeToParcel.
            return RemoteAnimateDuration(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<RemoteAnimateDuration?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(debug)
        parcel.writeLong(production)
    }

    override fun describeContents(): Int = 0
}
