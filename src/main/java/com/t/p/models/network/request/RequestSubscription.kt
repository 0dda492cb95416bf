/*
 * Holds an order id and purchase token as a Moshi-serialized request body that can also travel in
 * a Parcel, written and read back in the same two-string order.
 */
package com.t.p.models.network.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestSubscription(
	@Json(name = "orderId") val orderId: String,
	@Json(name = "purchaseToken") val purchaseToken: String
) : RequestCommonBody(), Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(orderId)
		parcel.writeString(purchaseToken)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RequestSubscription> = Creator()
	}

	class Creator : Parcelable.Creator<RequestSubscription> {
		/**
		 * Both reads are forced non-null, matching writeToParcel, which writes the two non-null
		 * properties in the order orderId, then purchaseToken.
		 */
		override fun createFromParcel(parcel: Parcel): RequestSubscription {
			return RequestSubscription(
				parcel.readString()!!,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<RequestSubscription?> {
			return arrayOfNulls(size)
		}
	}
}
