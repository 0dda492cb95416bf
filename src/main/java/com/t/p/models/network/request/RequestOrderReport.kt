/*
 * Carries one order report's timing, traffic counts, node address and purchase identifiers as a
 * request body, with Moshi mapping each property to a JSON key of the same name and Parcelable
 * letting it pass between Android components. Writing to and reading from a Parcel follow one
 * fixed field order, so the two must change together.
 */
package com.t.p.models.network.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because generateAdapter is true, Moshi looks up RequestOrderReportJsonAdapter for this type, so
 * adding, renaming or retyping a property here needs the matching change in that adapter.
 */
@JsonClass(generateAdapter = true)
data class RequestOrderReport(
    @Json(name = "startTime") val startTime: Long,
    @Json(name = "endTime") val endTime: Long,
    @Json(name = "sendDataTraffic") val sendDataTraffic: Long,
    @Json(name = "receiveDataTraffic") val receiveDataTraffic: Long,
    @Json(name = "nodeIp") val nodeIp: String,
    @Json(name = "nodePort") val nodePort: String,
    @Json(name = "orderType") val orderType: Int,
    @Json(name = "requestId") val requestId: String,
    @Json(name = "purchaseToken") val purchaseToken: String,
    @Json(name = "subscriptionId") val subscriptionId: String,
    @Json(name = "orderId") val orderId: String,
): RequestCommonBody(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out in declaration order: four longs, two strings, one int, then four strings;
        // createFromParcel reads them back by position alone, so reordering either side shifts
        // every later value into the wrong property.
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(sendDataTraffic)
        parcel.writeLong(receiveDataTraffic)
        parcel.writeString(nodeIp)
        parcel.writeString(nodePort)
        parcel.writeInt(orderType)
        parcel.writeString(requestId)
        parcel.writeString(purchaseToken)
        parcel.writeString(subscriptionId)
        parcel.writeString(orderId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestOrderReport> = Creator()
    }

    class Creator : Parcelable.Creator<RequestOrderReport> {
        /**
         * Each readString is forced non-null, so a parcel holding a null in any of the seven
         * string slots throws NullPointerException instead of building a report.
         */
        override fun createFromParcel(parcel: Parcel): RequestOrderReport {
            return RequestOrderReport(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RequestOrderReport?> {
            return arrayOfNulls(size)
        }
    }
}
