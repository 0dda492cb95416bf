/*
 * Reads and writes the top-level H5 country config, a JSON object with a "debug" and a
 * "production" section. Both sections go through the one CountryH5Config adapter taken from Moshi.
 * fromJson collects each section into a nullable local and ignores unknown keys. After the object
 * closes, it requires both sections and builds a RemoteCountryH5Config. toJson writes the two
 * sections back in the order debug then production.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RemoteCountryH5ConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteCountryH5Config>() {
    /**
     * Index 0 is "debug" and index 1 is "production". These indices drive the when branches in
     * fromJson, so the list order and the branch numbers must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    /**
     * A single adapter serves both sections because they share the same type; "debug" only labels
     * it for Moshi's error messages.
     */
    private val countryH5ConfigAdapter: JsonAdapter<RemoteCountryH5Config.CountryH5Config> =
            moshi.adapter(RemoteCountryH5Config.CountryH5Config::class.java, emptySet(),
            "debug")

    override fun toString(): String = StringBuilder(43)
            .append("GeneratedJsonAdapter(").append("RemoteCountryH5Config").append(')')
            .toString()

    /**
     * Each section object is parsed by the nested adapter, which applies its own required-key
     * checks. A nested failure therefore surfaces from inside this loop.
     */
    override fun fromJson(reader: JsonReader): RemoteCountryH5Config {
        var debugValue_: RemoteCountryH5Config.CountryH5Config?  = null
        var productionValue_: RemoteCountryH5Config.CountryH5Config?  = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If "debug" appears twice, the later value replaces the earlier one, since
                    // the local is simply reassigned.
                    debugValue_ = countryH5ConfigAdapter.fromJson(reader)
                    if (debugValue_  == null) {
                        throw Util.unexpectedNull("debug", "debug",
                                reader)
                    }
                }
                1 -> {
                    productionValue_ = countryH5ConfigAdapter.fromJson(reader)
                    if (productionValue_  == null) {
                        throw Util.unexpectedNull("production",
                                "production", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must come before the presence checks so the reader is positioned past the
        // closing brace. Any error raised below reports the reader's path at that point.
        reader.endObject()
        // For example {"production":{...}} alone throws here, naming debug as the missing
        // property.
        if (debugValue_  == null) {
            throw Util.missingProperty("debug", "debug", reader)
        }
        if (productionValue_  == null) {
            throw Util.missingProperty("production", "production", reader)
        }
        // Both locals are known to be non-null here, so they are passed straight to the
        // constructor.
        return RemoteCountryH5Config(debugValue_ , productionValue_ )
    }

    /**
     * A null value is refused rather than written as JSON null; nullable output needs nullSafe()
     * around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteCountryH5Config?) {
        if (value_  == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        countryH5ConfigAdapter.toJson(writer, value_ .debug)
        writer.name("production")
        countryH5ConfigAdapter.toJson(writer, value_ .production)
        writer.endObject()
    }
}
