/*
 * Pairs a debug and a production H5IconInfo for Moshi JSON and Android Parcels. Parcel writing
 * delegates to each member in the order debug, production, and reading follows that same order.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteLaunchH5ConfigByReferrer(
    @Json(name = "debug") val debug: H5IconInfo,
    @Json(name = "production") val production: H5IconInfo
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The members are written back to back with no separator, so swapping these lines requires the
     * same swap in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        debug.writeToParcel(dest, flags)
        production.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<RemoteLaunchH5ConfigByReferrer> {
        /**
         * Each call consumes the next H5IconInfo from the parcel's current position.
         */
        override fun createFromParcel(parcel: Parcel): RemoteLaunchH5ConfigByReferrer {
            return RemoteLaunchH5ConfigByReferrer(
                debug = H5IconInfo.CREATOR.createFromParcel(parcel),
                production = H5IconInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RemoteLaunchH5ConfigByReferrer?> {
            return arrayOfNulls(size)
        }
    }
}
