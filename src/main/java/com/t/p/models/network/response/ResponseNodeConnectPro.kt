package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [ResponseNodeConnectProJsonAdapter]
 * ADAPTER :: [ResponseNodeConnectPro_NodeConnectDataJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseNodeConnectPro(
    @Json(name = "head")
    val headData: CommonHeadData,

    @Json(name = "data")
    val encData: String
) : Parcelable {

    /**
     * Decrypts encData keyed by headData.time; decryption errors propagate. A parse error or a
     * JSON null gives an empty NodeConnectData.
     */
    fun parsedData(): NodeConnectData {
        val json = Houdini.instance.decrypt(headData.time, encData)
        val adapter = ResponseNodeConnectPro_NodeConnectDataJsonAdapter(ApiClient.getMoshi())
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: NodeConnectData.asEmpty()
    }

    /**
     * How to reach one node. vpnType 1 needs encryptMethod, vpnType 2 (OpenVPN) needs ca, cert,
     * priKey and tlsCrypt; both need username and password. lastUpdate is the time the data was
     * cached (-1 for the built-in fallback nodes).
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class NodeConnectData(
        @Json(name = "vpnType")
        val vpnType: Int,

        @Json(name = "nodeIp")
        val nodeIp: String,

        @Json(name = "nodePort")
        val nodePort: String,

        @Json(name = "encryptMethod")
        val encryptMethod: String,

        @Json(name = "username")
        val username: String,

        @Json(name = "password")
        val password: String,

        @Json(name = "proto")
        val proto: String,

        @Json(name = "ca")
        val ca: String,

        @Json(name = "cert")
        val cert: String,

        @Json(name = "priKey")
        val priKey: String,

        @Json(name = "tlsCrypt")
        val tlsCrypt: String,

        @Json(name = "lastUpdate")
        var lastUpdate: Long? = null
    ) : Parcelable {

        /**
         * The secret part of the profile. For OpenVPN it is the protocol line and the inline
         * key blocks of a config file; for the other types it is the encryption method.
         */
        fun asCredential(): String = when (vpnType) {
            2 -> buildString {
                append("proto ").append(proto).append('\n')
                append("<ca>\n").append(ca).append("\n</ca>\n")
                append("<cert>\n").append(cert).append("\n</cert>\n")
                append("<key>\n").append(priKey).append("\n</key>\n")
                append("<tls-crypt>\n").append(tlsCrypt).append("\n</tls-crypt>\n")
            }
            else -> encryptMethod
        }

        companion object {
            fun asEmpty(): NodeConnectData =
                NodeConnectData(0, "", "", "", "", "", "", "", "", "", "")
        }
    }
}
