/*
 * Converts between JSON and RemoteCountryVpnConfig, whose "debug" and "production" keys each hold
 * a nested CountryVpnConfig object. Both nested objects go through one delegate adapter taken from
 * the Moshi instance, so that adapter sets their format. This class only checks that both keys are
 * present and not null.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteCountryVpnConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteCountryVpnConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    /**
     * A single delegate serves both keys because they share one type.
     */
    private val countryVpnConfigAdapter: JsonAdapter<RemoteCountryVpnConfig.CountryVpnConfig> =
        moshi.adapter(RemoteCountryVpnConfig.CountryVpnConfig::class.java, emptySet(), "debug")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RemoteCountryVpnConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCountryVpnConfig {
        var debug: RemoteCountryVpnConfig.CountryVpnConfig? = null
        var production: RemoteCountryVpnConfig.CountryVpnConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for either key throws here, and a key seen twice keeps its last
                // value.
                0 -> debug = countryVpnConfigAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("debug", "debug", reader)
                1 -> production = countryVpnConfigAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("production", "production", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value along with the name keeps the reader aligned, so unknown
                    // top-level keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both variants are required: an object with only "debug" ends the loop with production
        // still null, so missingProperty is thrown.
        return RemoteCountryVpnConfig(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteCountryVpnConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // The output always has debug first and then production, whatever the input order was.
        writer.beginObject()
        writer.name("debug")
        countryVpnConfigAdapter.toJson(writer, value.debug)
        writer.name("production")
        countryVpnConfigAdapter.toJson(writer, value.production)
        writer.endObject()
    }
}
