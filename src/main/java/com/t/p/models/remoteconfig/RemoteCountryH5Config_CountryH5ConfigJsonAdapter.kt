/*
 * Converts one CountryH5Config section, a JSON object with a boolean "enable" and a "contracts"
 * array, to and from its Kotlin form. The array is parsed by a Moshi List adapter built for
 * CountryH5Contract elements. That List adapter delegates each element to the contract type's own
 * adapter. fromJson gathers both keys, skipping any others, and requires both once the object
 * closes. toJson writes enable first and then contracts.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RemoteCountryH5Config_CountryH5ConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RemoteCountryH5Config.CountryH5Config>() {
    /**
     * selectName returns 0 for "enable" and 1 for "contracts", matching the branches below. Other
     * keys return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "contracts")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enable")
    /**
     * Types.newParameterizedType builds the List<CountryH5Contract> type, so Moshi supplies a list
     * adapter. That list adapter parses each array element as a contract.
     */
    private val listOfCountryH5ContractAdapter: JsonAdapter<List<RemoteCountryH5Config.CountryH5Contract>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RemoteCountryH5Config.CountryH5Contract::class.java), emptySet(),
            "contracts")

    override fun toString(): String = StringBuilder(59)
        .append("GeneratedJsonAdapter(").append("RemoteCountryH5Config.CountryH5Config")
        .append(')').toString()

    /**
     * Builds the section by reading keys in any order into nullable locals. It fails through Util
     * on a JSON null or a missing key.
     */
    override fun fromJson(reader: JsonReader): RemoteCountryH5Config.CountryH5Config {
        var enableValue: Boolean?  = null
        var contractsValue: List<RemoteCountryH5Config.CountryH5Contract>?  = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "enable" is an error, not false, because the Kotlin property
                    // is a non-null Boolean.
                    enableValue = booleanAdapter.fromJson(reader)
                    if (enableValue  == null) {
                        throw Util.unexpectedNull("enable", "enable",
                                reader)
                    }
                }
                1 -> {
                    // An empty array is accepted and yields an empty list. Only a JSON null for
                    // "contracts" throws.
                    contractsValue = listOfCountryH5ContractAdapter.fromJson(reader)
                    if (contractsValue  == null) {
                        throw Util.unexpectedNull("contracts",
                                "contracts", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read. For example {"contracts":[]} throws here
        // because enable is absent.
        if (enableValue == null) {
            throw Util.missingProperty("enable", "enable", reader)
        }
        if (contractsValue  == null) {
            throw Util.missingProperty("contracts", "contracts", reader)
        }
        // Both values are non-null at this point. enable and the parsed list go directly into the
        // constructor.
        return RemoteCountryH5Config.CountryH5Config(enableValue , contractsValue )
    }

    /**
     * Rejects a null section. Otherwise it writes an object with "enable" as a JSON boolean and
     * "contracts" as an array produced by the list adapter.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteCountryH5Config.CountryH5Config?) {
        if (value_  == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value_ .enable)
        writer.name("contracts")
        listOfCountryH5ContractAdapter.toJson(writer, value_ .contracts)
        writer.endObject()
    }
}
