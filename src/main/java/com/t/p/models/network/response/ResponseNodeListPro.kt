/*
 * Carries a server response whose node list arrives as an encrypted string next to a common head,
 * and turns it into usable node and product data. Moshi maps the JSON keys "head" and "data" onto
 * the outer class, and parsedData decrypts the string with the head's time and parses it into
 * DetailData through a generated adapter. Each class also writes and reads itself through a
 * Parcel, and every reader must consume fields in the same order its writer put them, with an int
 * flag of 0 or 1 ahead of each nullable value.
 */
package com.t.p.models.network.response

import android.os.Parcel
import android.os.Parcelable
import com.app.lib.common.Houdini
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.api.ApiClient

@JsonClass(generateAdapter = true)
data class  ResponseNodeListPro(

    @Json(name="head")
    val headData: CommonHeadData,

    @Json(name="data")
    val encData:String?,
) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }



    // The head is written first and the string second; createFromParcel reads them back in that
    // same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        headData.writeToParcel(dest,flags)
        dest.writeString(encData)
    }

    // Naming the companion object CREATOR gives the class the static CREATOR field that Parcelable
    // lookups expect.
    companion object CREATOR: Parcelable.Creator<ResponseNodeListPro> {
        override fun createFromParcel(src: Parcel): ResponseNodeListPro {
            return ResponseNodeListPro(
                CommonHeadData.CREATOR.createFromParcel(src),
                src.readString()
            )


        }

        override fun newArray(size: Int): Array<ResponseNodeListPro?> {
            return arrayOfNulls(size)
        }

    }

    @JsonClass(generateAdapter = true)
    data class DetailData(

        @Json(name = "nodes")
        val nodes: List<NodeData>,

        @Json(name = "products")
        val products: List<ProductDetailData>? = emptyList(),

    ): Parcelable
    {
        override fun describeContents(): Int {
            return 0
        }

        // Layout: node count, each node, then 0 for null products or 1 followed by the product
        // count and each product; two nodes with null products write 2, both nodes, then 0.
        override fun writeToParcel(dest: Parcel, flags: Int) {

            with(dest){

                writeInt(nodes.size)

                nodes.forEach {
                    it.writeToParcel(this,flags)
                }

                if (products == null)
                    writeInt(0)
                else {

                    writeInt(1)

                    val size = products.size
                    writeInt(size)

                    for (index in 0 until size)
                    {
                        products[index].writeToParcel(this, flags)
                    }
                }
            }

        }

        companion object
        {
            // parsedData returns this when there is nothing to parse or parsing fails, so callers
            // get empty lists rather than null.
            fun asEmpty(): DetailData =
                DetailData(emptyList(), emptyList())

            @JvmField
            val CREATOR: Parcelable.Creator<DetailData> = Creator()
        }

        class Creator : Parcelable.Creator<DetailData>
        {
            override fun createFromParcel(src: Parcel): DetailData = with(src) {

                val size = readInt()

                val nodes = ArrayList<NodeData>(size)
                repeat(size){
                    nodes.add(NodeData.CREATOR.createFromParcel(src))
                }

                // The flag is read before the size, matching the write order; a flag of 0 skips
                // the size read.
                DetailData(
                    nodes,
                    if(readInt() == 0) null else List(readInt()) {
                        ProductDetailData.CREATOR.createFromParcel(src)
                    }
                )
            }

            override fun newArray(size: Int): Array<DetailData?> = arrayOfNulls(size)

        }
    }

    @JsonClass(generateAdapter = true)
    data class NodeData(

        @Json(name="nodeGroupUuid")
        val nodeUuid: String,

        @Json(name = "title")
        val title: String,

        @Json(name = "icon")
        val icon: String,

        @Json(name = "region")
        val region: String,

        @Json(name = "country")
        val country: String,

        @Json(name = "city")
        val city: String,

        @Json(name = "nodeType")
        val nodeType: Int,

        @Json(name = "vpnType")
        val vpnType: Int,

        @Json(name = "profileId")
        var profileId: Long? = -1,

        @Json(name = "roundTripTime")
        var roundTripTime: Int? = null,
    ) : Parcelable
    {
        fun isFree() = nodeType == 0

        // True for nodeType 0, 10 or 20; a nodeType of 30 gives false here but true for
        // isFreeOrPro.
        fun isFreeOrVest() = isFree() || isVest()

        fun isFreeOrPro() = isFree() || isPro()

        // On the JVM, this property's getter would share its name with the isFreeOrPro function,
        // so JvmName renames the getter.
        val isFreeOrPro: Boolean @JvmName("isFreeOrProValue") get() = isFreeOrPro()

        fun isVest() = nodeType == 10 || nodeType == 20

        fun isPro() = nodeType == 30

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            with(dest){
                writeString(nodeUuid)
                writeString(title)
                writeString(icon)
                writeString(region)
                writeString(country)
                writeString(city)
                writeInt(nodeType)
                writeInt(vpnType)

                // Null is written as a lone 0; a value is written as 1 then the value, so the
                // default profileId of -1 writes 1 followed by -1L.
                if (profileId == null)
                    writeInt(0)
                else{
                    writeInt(1)
                    writeLong(profileId!!)
                }

                if (roundTripTime == null)
                    writeInt(0)
                else{
                    writeInt(1)
                    writeInt(roundTripTime!!)
                }

            }
        }

        companion object {

            /**
             * Builds a NodeData by having Gson read an empty JSON object, so no field takes a
             * value from JSON.
             */
            fun asEmpty(): NodeData =
                object : TypeToken<NodeData>(){}.type.run {
                    Gson().fromJson<NodeData>("{}" ,this)
                }

            @JvmField
            val CREATOR: Parcelable.Creator<NodeData> = Creator()
        }

        class Creator : Parcelable.Creator<NodeData> {

            /**
             * Reads the six strings and two ints in write order, then each nullable field by
             * checking its flag before reading the value.
             */
            override fun createFromParcel(src: Parcel): NodeData = with(src){
                NodeData(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else readInt()
                )
            }

            override fun newArray(size: Int): Array<NodeData?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Decrypts encData with the head's time and parses the result with the generated DetailData
    // adapter and the shared Moshi instance. A null encData, a parse exception or a null parse
    // result each fall back to DetailData.asEmpty; exceptions are only printed.
    fun parsedData(): DetailData
    {
        return if (encData != null)
        {
            val decData = Houdini.instance.decrypt(headData.time, encData)
            val adapter = ResponseNodeListPro_DetailDataJsonAdapter(ApiClient.getMoshi())
            try {
                adapter.fromJson(decData)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: DetailData.asEmpty()

        } else DetailData.asEmpty()
    }
}
