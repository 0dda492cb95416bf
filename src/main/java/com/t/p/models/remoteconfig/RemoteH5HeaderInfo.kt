/*
 * Holds a debug and a production HeaderData, each with an enable flag and an accept-language
 * string, and moves them through Moshi JSON and Android Parcels. The Parcel path is written by
 * hand: the outer writeToParcel delegates to each HeaderData in the order debug, production, and
 * createFromParcel reads them back in that order. Any change to field order on one side must be
 * made on the other.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteH5HeaderInfo(
    @Json(name = "debug") val debug: HeaderData,
    @Json(name = "production") val production: HeaderData
) : Parcelable {
    @JsonClass(generateAdapter = true)
    data class HeaderData(
        @Json(name = "enable") val enable: Boolean,
        @Json(name = "acceptLanguage") val acceptLanguage: String,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Boolean is written as an int, 1 or 0, and reading treats any nonzero value as
            // true.
            dest.writeInt(if (enable) 1 else 0)
            dest.writeString(acceptLanguage)
        }

        companion object CREATOR : Parcelable.Creator<HeaderData> {
            override fun createFromParcel(parcel: Parcel): HeaderData {
                // The fields are read in the order writeToParcel wrote them. The `!!` holds
                // because acceptLanguage is non-null, so a string was always written.
                return HeaderData(
                    enable = parcel.readInt() != 0,
                    acceptLanguage = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<HeaderData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // There is no length or marker between the two records, so the production fields follow
        // the debug fields directly.
        debug.writeToParcel(dest, flags)
        production.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<RemoteH5HeaderInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteH5HeaderInfo {
            // The parcel position moves forward, so the first call consumes the debug fields and
            // the second the production fields.
            return RemoteH5HeaderInfo(
                debug = HeaderData.CREATOR.createFromParcel(parcel),
                production = HeaderData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RemoteH5HeaderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
