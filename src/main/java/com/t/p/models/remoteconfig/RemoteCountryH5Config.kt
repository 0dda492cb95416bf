/*
 * Describes the H5 country settings as two CountryH5Config blocks, one for debug and one for
 * production. Each block has an enable flag and a list of network/country contracts. The classes
 * are Parcelable and mapped to JSON by name. CountryH5Contract.isMatchH5Config decides whether a
 * single contract applies to the current network and country codes, and it logs every check.
 */
package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import logging.Logger

@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteCountryH5Config(
    @Json(name = "debug")
    val debug: CountryH5Config,
    @Json(name = "production")
    val production: CountryH5Config
) : Parcelable
{

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class CountryH5Config(
        @Json(name = "enable")
        val enable: Boolean,
        @Json(name = "contracts")
        val contracts:List<CountryH5Contract>
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class CountryH5Contract(
        @Json(name = "network")
        val networkName: String,
        @Json(name = "country")
        val countryName: String
    ) : Parcelable{

        // Matches when the network fits (or none is given) and a country fits or the contract is marked "skip".
        fun isMatchH5Config(currNetwork: String, currCountries: Array<String>) : Boolean{
            // Every call is logged under TAG, with the current network, the countries joined by
            // spaces, and the contract in its short toString form.
            Logger.withTag(TAG).info("curr={n=${currNetwork} c=[${currCountries.joinToString(" ")}] config={${this}}")
            // Example: networkName "Abc" and currNetwork "ABC" with countries ["us","de"] and
            // countryName "DE" gives true. The same call with countries [] gives false unless
            // countryName is "skip".
            return if(networkName.equals(currNetwork, ignoreCase = true) || currNetwork == ""){
                val countryFlag = currCountries.any {
                    it.equals(countryName, ignoreCase = true)
                }
                (countryFlag || countryName.equals(SKIP, ignoreCase = true))
            }else
                false
        }

        override fun toString(): String {
            return "n=${networkName} c=${countryName}"
        }

    }

    companion object {
        const val TAG = "countryH5->"
        /**
         * The comparison ignores case, so "SKIP" or "Skip" in the config also match any country.
         */
        private const val SKIP = "skip"
    }

}
