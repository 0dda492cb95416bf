/*
 * Holds one remote node's OpenVPN connection settings. Moshi reads them from JSON, and Android
 * components pass them to each other as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the twelve fields in one fixed order, and vpnType is the only int among them.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteNodeOvpnInfo(
    @Json(name = "nodeGroupUuid")
    val nodeGroupUuid:String,
    @Json(name = "vpnType")
    val vpnType:Int,
    @Json(name = "nodeIp")
    val nodeIp:String,
    @Json(name = "nodePort")
    val nodePort:String,
    @Json(name = "encryptMethod")
    val encryptMethod:String,
    @Json(name = "username")
    val username:String,
    @Json(name = "password")
    val password:String,
    @Json(name = "proto")
    val proto:String,
    @Json(name = "ca")
    val ca:String,
    @Json(name = "cert")
    val cert:String,
    @Json(name = "priKey")
    val priKey:String,
    @Json(name = "tlsCrypt")
    val tlsCrypt:String
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. The !! throws
     * NullPointerException if any string comes back null, so every string field must be non-null
     * when it is written.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nodeGroupUuid)
        // vpnType is written with writeInt, so the constructor must call readInt at this same
        // position, and any mismatch shifts every later field.
        parcel.writeInt(vpnType)
        parcel.writeString(nodeIp)
        parcel.writeString(nodePort)
        parcel.writeString(encryptMethod)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(proto)
        parcel.writeString(ca)
        parcel.writeString(cert)
        parcel.writeString(priKey)
        parcel.writeString(tlsCrypt)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the static field Parcel looks up to rebuild instances through the private
     * constructor. newArray returns an array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<RemoteNodeOvpnInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteNodeOvpnInfo {
            return RemoteNodeOvpnInfo(parcel)
        }

        override fun newArray(size: Int): Array<RemoteNodeOvpnInfo?> {
            return arrayOfNulls(size)
        }
    }
}
