package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A web page promoted by remote config, shown as an icon or opened after connecting. The page
 * opened is the entry of linkByReferrer for the install referrer, or defaultLink when the
 * referrer has none. name, imgUrl, pkg and openLogic have the meaning of ShortCutAppInfo's.
 */
@JsonClass(generateAdapter = true)
data class H5IconInfo(
    @Json(name = "autoLaunch")
    val autoLaunch: Boolean? = false,

    @Json(name = "name")
    val name: String = "",

    @Json(name = "imgUrl")
    val imgUrl: String = "",

    @Json(name = "defaultLink")
    val defaultLink: String,

    @Json(name = "linkByReferrer")
    val linkByReferrer: Map<String, String> = emptyMap(),

    @Json(name = "pkg")
    val pkg: String = "",

    @Json(name = "openLogic")
    val openLogic: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * autoLaunch is written as -1 for null, else 0/1; linkByReferrer as its size followed by
     * key/value pairs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(autoLaunch?.let { if (it) 1 else 0 } ?: -1)
        dest.writeString(name)
        dest.writeString(imgUrl)
        dest.writeString(defaultLink)
        dest.writeInt(linkByReferrer.size)
        linkByReferrer.forEach { (referrer, link) ->
            dest.writeString(referrer)
            dest.writeString(link)
        }
        dest.writeString(pkg)
        dest.writeString(openLogic)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<H5IconInfo> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                H5IconInfo(
                    autoLaunch = readInt().let { if (it == -1) null else it == 1 },
                    name = readString()!!,
                    imgUrl = readString()!!,
                    defaultLink = readString()!!,
                    linkByReferrer = LinkedHashMap<String, String>().also { map ->
                        repeat(readInt()) { map[readString()!!] = readString()!! }
                    },
                    pkg = readString()!!,
                    openLogic = readString()
                )
            }

            override fun newArray(size: Int): Array<H5IconInfo?> = arrayOfNulls(size)
        }
    }
}
