/*
 * Carries a product's id and name. Moshi reads them from JSON, and components pass them as a
 * Parcelable. The Parcel constructor reads the two strings in the same order writeToParcel writes
 * them, and !! throws if either was written as null.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteProductInfoData(
    @Json(name = "productId")
    val productId:String,
    @Json(name = "productName")
    val productName:String
): Parcelable {
    /**
     * The order here must stay productId, then productName, to match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets Parcel rebuild an instance through the private Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<RemoteProductInfoData> {
        override fun createFromParcel(parcel: Parcel): RemoteProductInfoData {
            return RemoteProductInfoData(parcel)
        }

        override fun newArray(size: Int): Array<RemoteProductInfoData?> {
            return arrayOfNulls(size)
        }
    }
}
