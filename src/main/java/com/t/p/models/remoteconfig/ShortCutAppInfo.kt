package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An app or web page offered as a shortcut (game feed entry, page opened after connecting).
 * link is what is opened, pkg the app that should open it, openLogic how (e.g. "custom_tab");
 * autoLaunch tells whether it is opened without a tap.
 *
 * ADAPTER :: [ShortCutAppInfoJsonAdapter]
 */
@JsonClass(generateAdapter = true)
data class ShortCutAppInfo(
    @Json(name = "autoLaunch")
    val autoLaunch: Boolean? = false,

    @Json(name = "name")
    val name: String,

    @Json(name = "imgUrl")
    val imgUrl: String,

    @Json(name = "link")
    val link: String,

    @Json(name = "pkg")
    val pkg: String,

    @Json(name = "openLogic")
    val openLogic: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * autoLaunch is written as -1 for null, else 0/1; the strings follow in declaration order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(autoLaunch?.let { if (it) 1 else 0 } ?: -1)
        dest.writeString(name)
        dest.writeString(imgUrl)
        dest.writeString(link)
        dest.writeString(pkg)
        dest.writeString(openLogic)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShortCutAppInfo> {
            override fun createFromParcel(parcel: Parcel) = ShortCutAppInfo(
                autoLaunch = parcel.readInt().let { if (it == -1) null else it == 1 },
                name = parcel.readString()!!,
                imgUrl = parcel.readString()!!,
                link = parcel.readString()!!,
                pkg = parcel.readString()!!,
                openLogic = parcel.readString()
            )

            override fun newArray(size: Int): Array<ShortCutAppInfo?> = arrayOfNulls(size)
        }
    }
}
