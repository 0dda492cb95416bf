/*
 * Holds debug and production float values read from JSON keys of the same names. It writes them to
 * an Android Parcel as two floats, which createFromParcel reads back in the same order.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RemoteMainNativeAdTimeout(
    @Json(name = "debug") public val debug: Float,
    @Json(name = "production") public val production: Float
) : Parcelable {

    public override fun describeContents(): Int = 0

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(this.debug)
        dest.writeFloat(this.production)
    }

    /**
     * The read order must match writeToParcel because a Parcel stores no field names; swapping the
     * reads would exchange the two values.
     */
    public class Creator : Parcelable.Creator<RemoteMainNativeAdTimeout> {
        public override fun createFromParcel(parcel: Parcel): RemoteMainNativeAdTimeout =
            RemoteMainNativeAdTimeout(
                parcel.readFloat(),
                parcel.readFloat())

        public override fun newArray(size: Int): Array<RemoteMainNativeAdTimeout?> =
            arrayOfNulls(size)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<RemoteMainNativeAdTimeout> = Creator()
    }
}
