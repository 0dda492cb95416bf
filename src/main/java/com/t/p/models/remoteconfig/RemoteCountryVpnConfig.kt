/*
 * Models a remote setting that picks a VPN protocol from the SIM countries, with separate debug
 * and production variants. Each CountryVpnConfig holds a fallback value and two country lists.
 * protocol walks the SIM countries against those lists and logs its input and the config through
 * toString.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import logging.Logger

@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteCountryVpnConfig(
    @Json(name = "debug") val debug: CountryVpnConfig,
    @Json(name = "production") val production: CountryVpnConfig
): Parcelable {
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class CountryVpnConfig(
        //기본
        @Json(name = "default") val default: String,
        @Json(name = "ovpn") val supportOvpn: List<String>,
        @Json(name = "ipsec") val supportIpsec: List<String>
    ) : Parcelable {

        private fun toSet(list: Array<String>): Set<String> {
            return mutableSetOf<String>().apply {
                list.forEach {
                    add(it.uppercase())
                }
            }
        }

        /**
         * SIM countries are tried in order, and for each one the ovpn list is checked before the
         * ipsec list, ignoring case. With ovpn=[kr], ipsec=[US] and input [us, KR], "us" matches
         * ipsec first, so the result is "ipsec".
         */
        fun protocol(currSimCountries: Array<String>): String {

            if (currSimCountries.isEmpty()) {
                Logger.tag(TAG).warn("currSimCountries is null or empty")
                // With no countries the stored default is returned as is, without the mapping
                // applied below.
                return default
            }

            Logger.tag(TAG).i("currSimCountries=[${currSimCountries.joinToString(" ")}]")
            Logger.tag(TAG).i("$this")

            currSimCountries.forEach { country ->
                if (supportOvpn.any { it.equals(country, true) }) {
                    return "ovpn"
                }

                if (supportIpsec.any { it.equals(country, true) }) {
                    return "ipsec"
                }
            }

            // When no country matched, "all" and "ovpn" pass through and any other default,
            // including an unknown one, becomes "ipsec".
            return when (default) {
                "all" -> "all"
                "ovpn" -> "ovpn"
                else -> {
                    "ipsec"
                }
            }
        }

        /**
         * This is the compact one-line form that protocol logs before matching.
         */
        override fun toString(): String {
            return "default=${default}" +
                    " o=[${supportOvpn.joinToString(" ")}]" +
                    " i=[${supportIpsec.joinToString(" ")}] "
        }
    }

    companion object {
        const val TAG = "countryVpn->"
    }
}
