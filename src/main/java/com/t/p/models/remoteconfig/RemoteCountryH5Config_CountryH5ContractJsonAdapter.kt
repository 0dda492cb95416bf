/*
 * Converts between a JSON object holding two string fields, "network" and "country", and a
 * RemoteCountryH5Config.CountryH5Contract. Reading accepts the known fields in any order and skips
 * unknown ones, then builds the contract once the object is closed. Writing emits both fields in a
 * fixed order through the same string adapter.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteCountryH5Config_CountryH5ContractJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteCountryH5Config.CountryH5Contract>() {
    /**
     * Index order matters: selectName returns 0 for "network" and 1 for "country", and the
     * branches in fromJson are keyed to those positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("network", "country")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "networkName")

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("RemoteCountryH5Config.CountryH5Contract")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCountryH5Config.CountryH5Contract {
        var networkName: String? = null
        var countryName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once rather than leaving the field unset, and a
                // repeated key simply overwrites the earlier value.
                0 -> networkName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("networkName", "network", reader)
                1 -> countryName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("countryName", "country", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader on the next name, so extra keys
                    // in the remote JSON do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys are required: for {"network":"a"} the loop ends with countryName still null,
        // so missingProperty is thrown.
        return RemoteCountryH5Config.CountryH5Contract(
            networkName = networkName ?: throw Util.missingProperty("networkName", "network",
                reader),
            countryName = countryName ?: throw Util.missingProperty("countryName", "country",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteCountryH5Config.CountryH5Contract?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("network")
        stringAdapter.toJson(writer, value.networkName)
        writer.name("country")
        stringAdapter.toJson(writer, value.countryName)
        writer.endObject()
    }
}
