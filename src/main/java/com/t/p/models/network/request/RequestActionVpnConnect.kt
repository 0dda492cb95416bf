/*
 * Describes one VPN connect event as an immutable record that Moshi reads and writes as JSON and
 * that Android can pass in a Parcel.
 */
package com.t.p.models.network.request

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class RequestActionVpnConnect(
	@Json(name = "ip") val ip: String,
	@Json(name = "regionBefore") val regionBefore: String,
	@Json(name = "vpnProtocol") val vpnProtocol: Int,
	@Json(name = "connectResult") val connectResult: Int,
	@Json(name = "connectTime") val connectTime: Long,
	@Json(name = "connectNode") val connectNode: String,
	@Json(name = "apkVersion") val apkVersion: String,
	@Json(name = "network") val network: String,
	@Json(name = "language") val language: String,
	@Json(name = "isNew") val isNew: String,
	@Json(name = "region") val region: String,
    @Json(name = "locName") val locName: String,
) : Parcelable
