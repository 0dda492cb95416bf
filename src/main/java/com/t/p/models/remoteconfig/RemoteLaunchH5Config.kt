/*
 * Pairs a debug and a production ShortCutAppInfo for Moshi JSON and Android Parcels. writeToParcel
 * delegates to each member in the order debug, production, and createFromParcel reads in that same
 * order.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteLaunchH5Config(
    @Json(name = "debug") val debug: ShortCutAppInfo,
    @Json(name = "production") val production: ShortCutAppInfo
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The two members' data is written back to back, with nothing between them, so the reader must
     * use the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        debug.writeToParcel(dest, flags)
        production.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<RemoteLaunchH5Config> {
        /**
         * Each creator call consumes one member's fields from the shared parcel position.
         */
        override fun createFromParcel(parcel: Parcel): RemoteLaunchH5Config {
            return RemoteLaunchH5Config(
                debug = ShortCutAppInfo.CREATOR.createFromParcel(parcel),
                production = ShortCutAppInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RemoteLaunchH5Config?> {
            return arrayOfNulls(size)
        }
    }
}
