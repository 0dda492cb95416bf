/*
 * Carries a store product's id and name between Moshi-parsed JSON and an Android Parcel.
 * writeToParcel and CREATOR must stay in step: both write and read the two fields as strings in
 * the same order, productId first.
 */
package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A store product offered by the backend with the node list: its Play product id and a name.
 */
@JsonClass(generateAdapter = true)
data class ProductDetailData(
    @Json(name = "productId")
    val productId: String,

    @Json(name = "productName")
    val productName: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(productName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductDetailData> {
            // A null string read from the parcel throws here, since both fields are non-null.
            override fun createFromParcel(parcel: Parcel) = ProductDetailData(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ProductDetailData?> = arrayOfNulls(size)
        }
    }
}
