/*
 * Holds a purchases reply made of head data and an encrypted data string, and turns that string
 * into an OrdersData list of subscriptions on request. parsedData decrypts the string with the
 * head's time, then parses the plain JSON with the OrdersData adapter. Both the outer class and
 * OrdersData can be written to a Parcel and rebuilt by their CREATOR objects, which read fields
 * back in the order they were written.
 */
package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ADAPTER :: [ResponseMyPurchasedJsonAdapter]
 * ADAPTER :: [ResponseMyPurchased_OrdersDataJsonAdapter]
 */
@JsonClass(generateAdapter = true)
data class ResponseMyPurchased(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String
) : Parcelable {

    /**
     * A parse exception or a JSON null literal yields an empty OrdersData, so callers see no
     * subscriptions rather than an error. The decrypt call sits before the try block, so any
     * exception it raises is not caught here.
     */
    fun parsedData(): OrdersData = encData?.run {
        val jsonString = Houdini.instance.decrypt(headData.time, this)
        // A new adapter is built on every call, from the Moshi instance that ApiClient returns.
        val adapter = ResponseMyPurchased_OrdersDataJsonAdapter(ApiClient.getMoshi())
        try {
            adapter.fromJson(jsonString) ?: OrdersData.asEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            OrdersData.asEmpty()
        }
    } ?: OrdersData.asEmpty()

    @JsonClass(generateAdapter = true)
    data class OrdersData(
        @Json(name = "subscriptions")
        val subscriptions: List<SubscriptionData>
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OrdersData> {
                override fun createFromParcel(parcel: Parcel): OrdersData {
                    // The leading int tells how many SubscriptionData records follow; for example,
                    // 2 means two records are read back to back.
                    val size = parcel.readInt()
                    return OrdersData(
                        subscriptions = ArrayList<SubscriptionData>(size).also { list ->
                            repeat(size) { list.add(SubscriptionData.CREATOR.createFromParcel(parcel)) }
                        }
                    )
                }
                override fun newArray(size: Int): Array<OrdersData?> = arrayOfNulls(size)
            }

            /**
             * Also serves as the fallback result of parsedData.
             */
            fun asEmpty() = OrdersData(subscriptions = emptyList())
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The count goes first so that createFromParcel knows how many records to read.
            out.writeInt(subscriptions.size)
            subscriptions.forEach { i -> i.writeToParcel(out, flags) }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The head is written first and then the string, matching the read order in CREATOR below.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        headData.writeToParcel(out, flags)
        out.writeString(encData)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseMyPurchased> {
            override fun createFromParcel(parcel: Parcel) = ResponseMyPurchased(
                headData = CommonHeadData.CREATOR.createFromParcel(parcel),
                encData = parcel.readString()!!
            )
            override fun newArray(size: Int): Array<ResponseMyPurchased?> = arrayOfNulls(size)
        }
    }
}
