/*
 * Holds a debug string and a production string read from JSON keys of the same names. It copies
 * itself through an Android Parcel as two strings, written and read in the same order.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RemoteLotteryUrlData(
    @Json(name = "debug") public val debug: String,
    @Json(name = "production") public val production: String
) : Parcelable {

    public override fun describeContents(): Int = 0

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.debug)
        dest.writeString(this.production)
    }

    public class Creator : Parcelable.Creator<RemoteLotteryUrlData> {
        /**
         * Reads the strings in the order writeToParcel wrote them; the !! throws if either one
         * comes back null.
         */
        public override fun createFromParcel(parcel: Parcel): RemoteLotteryUrlData =
            RemoteLotteryUrlData(
                parcel.readString()!!,
                parcel.readString()!!)

        public override fun newArray(size: Int): Array<RemoteLotteryUrlData?> = arrayOfNulls(size)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<RemoteLotteryUrlData> = Creator()
    }
}
