/*
 * Holds subscription settings decoded from the JSON keys Subscribe, PRO and DEV, and implements
 * Parcelable by hand so the object can be passed through an Android Parcel. The outer
 * writeToParcel delegates to the nested SubscribeData first and then writes its two strings. Each
 * Creator reads fields back in that same order, and that shared order is the only thing tying the
 * write and read sides together.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteSubscribeInfo(
    @Json(name = "Subscribe")
    val subscribe: SubscribeData,
    @Json(name = "PRO")
    val pro: String,
    @Json(name = "DEV")
    val dev: String
) : Parcelable{
    @JsonClass(generateAdapter = true)
    data class SubscribeData(
        @Json(name = "DiscountRate")
        val discountRate: String,
        @Json(name = "OriginalPriceRate")
        val originalPriceRate: Double
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match createFromParcel below: string first, then double.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(discountRate)
            dest.writeDouble(originalPriceRate)
        }

        class Creator : Parcelable.Creator<SubscribeData> {
            override fun createFromParcel(parcel: Parcel): SubscribeData {
                // The non-null assertion turns a null string in the parcel into a
                // NullPointerException; writeToParcel does not write one, because discountRate is
                // non-null.
                return SubscribeData(parcel.readString()!!, parcel.readDouble())
            }

            override fun newArray(size: Int): Array<SubscribeData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for it when
             * unparcelling.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SubscribeData> = Creator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        subscribe.writeToParcel(parcel, flags)
        parcel.writeString(pro)
        parcel.writeString(dev)
    }

    class Creator : Parcelable.Creator<RemoteSubscribeInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteSubscribeInfo {
            return RemoteSubscribeInfo(
                SubscribeData.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RemoteSubscribeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteSubscribeInfo> = Creator()
    }
}
