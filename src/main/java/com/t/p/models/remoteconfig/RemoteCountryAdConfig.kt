/*
 * Holds remote ad rules in a debug and a production variant, each an enable flag plus a list of
 * contracts, read from JSON by the Moshi adapters and passed between Android components as a
 * Parcelable. The parcel layout is debug then production, each as an int flag, an int count and
 * then each contract's four fields. Every createFromParcel reads back in exactly the order
 * writeToParcel wrote, so the two sides must change together. A contract decides through isAllowAd
 * whether a given network, set of countries and time match it.
 */
package com.t.p.models.remoteconfig

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import logging.Logger

@JsonClass(generateAdapter = true)
data class RemoteCountryAdConfig(
    @Json(name = "debug") val debug: CountryAdConfig,
    @Json(name = "production") val production: CountryAdConfig,
) : Parcelable {

    @JsonClass(generateAdapter = true)
    data class CountryAdConfig(
        @Json(name = "enable") val enable: Boolean,
        @Json(name = "contracts") val contracts: List<CountryAdContract>,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (enable) 1 else 0)
            // The count goes before the elements so createFromParcel knows how many contracts to
            // read back.
            out.writeInt(contracts.size)
            contracts.forEach { it.writeToParcel(out, flags) }
        }

        /**
         * A companion named CREATOR becomes a static field of that name on the class, which is
         * where Parcelable creators are looked up.
         */
        companion object CREATOR : Parcelable.Creator<CountryAdConfig> {
            override fun createFromParcel(parcel: Parcel): CountryAdConfig {
                val enable = parcel.readInt() != 0
                val contractSize = parcel.readInt()
                // The list is pre-sized from the stored count; a negative count from a malformed
                // parcel makes this constructor throw IllegalArgumentException.
                val contracts = ArrayList<CountryAdContract>(contractSize)
                repeat(contractSize) {
                    contracts += CountryAdContract.CREATOR.createFromParcel(parcel)
                }
                return CountryAdConfig(enable, contracts)
            }

            override fun newArray(size: Int): Array<CountryAdConfig?> {
                return arrayOfNulls(size)
            }
        }
    }


    @JsonClass(generateAdapter = true)
    data class CountryAdContract(
        @Json(name = "network") val networkName: String,
        @Json(name = "country") val countryName: String,
        @Json(name = "time") val time: Int,
        @Json(name = "condition") val condition: String,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CountryAdContract> {

                override fun createFromParcel(parcel: Parcel): CountryAdContract {
                    return CountryAdContract(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!
                    )
                }


                override fun newArray(size: Int): Array<CountryAdContract?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // A negative time always passes; unknown conditions compare for equality.
        private fun timeCondition(currTime: Int): Boolean {
            if (currTime < 0) {
                return true
            }
            // The value compared is one more than currTime: with less_equal and time 5, currTime 4
            // gives 5 and passes, while currTime 5 gives 6 and fails.
            val minutes = currTime + 1
            return when (condition) {
                LESS_EQUAL -> minutes <= time
                GREATER_EQUAL -> minutes >= time
                EQUAL -> minutes == time
                else -> minutes == time
            }
        }

        fun isAllowAd(currNetwork: String, currCountries: Array<String>, currTime: Int): Boolean {
            Logger.tag(TAG).info("curr={n=$currNetwork c=[${currCountries.joinToString(" ")}] time=$currTime} config={$this}")
            // Network and country ignore case, and any one matching country is enough, so an empty
            // array never passes; the checks short-circuit, so the time is only tested after both
            // match.
            return networkName.equals(currNetwork, ignoreCase = true)
                    && currCountries.any { it.equals(countryName, ignoreCase = true) }
                    && timeCondition(currTime = currTime)
        }

        override fun toString(): String {
            return "n=$networkName c=$countryName cond=$condition time=$time"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(networkName)
            out.writeString(countryName)
            out.writeInt(time)
            out.writeString(condition)
        }


    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        debug.writeToParcel(out, flags)
        production.writeToParcel(out, flags)
    }

    companion object {
        private const val LESS_EQUAL = "less_equal"
        private const val GREATER_EQUAL = "greater_equal"
        private const val EQUAL = "equal"

        const val TAG = "countryAd->"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteCountryAdConfig> {

            override fun createFromParcel(parcel: Parcel): RemoteCountryAdConfig {
                return RemoteCountryAdConfig(
                    CountryAdConfig.createFromParcel(parcel),
                    CountryAdConfig.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<RemoteCountryAdConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
