package com.t.p.models.network.response

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.views.TimeFormatter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One store subscription as the backend knows it. available is the backend's verdict on whether it
 * is still in force.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionData(
    @Json(name = "subscriptionId")
    val subscriptionId: String? = null,

    @Json(name = "orderId")
    val orderId: String? = null,

    @Json(name = "purchaseToken")
    val purchaseToken: String? = null,

    @Json(name = "available")
    val available: Boolean? = null,

    @Json(name = "priceAmountMicros")
    val priceAmountMicros: Long? = null,

    @Json(name = "startTimeMillis")
    val startTimeMillis: Long? = null,

    @Json(name = "expiryTimeMillis")
    val expiryTimeMillis: Long? = null
) : Parcelable {

    /**
     * The plan's name followed by its start date in the device's date format, e.g.
     * "1 Month (2022/05/23)". An unknown id is shown as it is.
     */
    fun getSubscriptionName(context: Context, subscriptionId: String, startTimeMillis: Long): String {
        val plan = when (subscriptionId) {
            "vpn_1m" -> "1 Month"
            "vpn_3m" -> "3 Months"
            "vpn_12m" -> "1 Year"
            "vpn_7d_free", "vpn_7d_free_promo" -> "Free Trial"
            else -> subscriptionId
        }
        return "$plan (${TimeFormatter.format(context, startTimeMillis)})"
    }

    override fun describeContents(): Int = 0

    /**
     * Strings are written as they are; each nullable number is a 0/1 flag followed by its value
     * only when the flag is 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subscriptionId)
        dest.writeString(orderId)
        dest.writeString(purchaseToken)
        writeNullable(dest, available) { writeInt(if (it) 1 else 0) }
        writeNullable(dest, priceAmountMicros) { writeLong(it) }
        writeNullable(dest, startTimeMillis) { writeLong(it) }
        writeNullable(dest, expiryTimeMillis) { writeLong(it) }
    }

    private fun <T : Any> writeNullable(dest: Parcel, value: T?, write: Parcel.(T) -> Unit) {
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.write(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionData> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SubscriptionData(
                    subscriptionId = readString(),
                    orderId = readString(),
                    purchaseToken = readString(),
                    available = if (readInt() == 0) null else readInt() == 1,
                    priceAmountMicros = if (readInt() == 0) null else readLong(),
                    startTimeMillis = if (readInt() == 0) null else readLong(),
                    expiryTimeMillis = if (readInt() == 0) null else readLong()
                )
            }

            override fun newArray(size: Int): Array<SubscriptionData?> = arrayOfNulls(size)
        }
    }
}
