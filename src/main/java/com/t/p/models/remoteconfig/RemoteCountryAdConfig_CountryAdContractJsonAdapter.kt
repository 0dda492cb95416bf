/*
 * Maps a JSON object with the keys "network", "country", "time" and "condition" to a
 * RemoteCountryAdConfig.CountryAdContract and back, using Moshi's streaming reader and writer. One
 * String adapter handles the three text fields and an Int adapter handles "time". fromJson fills a
 * nullable local for each key and skips unknown keys. Only after the object is closed does it
 * require all four values. toJson writes the same four keys in a fixed order, so its output reads
 * back through fromJson.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RemoteCountryAdConfig_CountryAdContractJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RemoteCountryAdConfig.CountryAdContract>() {
    /**
     * The position of each name here is the index that selectName returns, so the 0 to 3 branches
     * in fromJson depend on this order; reordering it would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "network", "country","time", "condition"
    )

    /**
     * This one adapter is reused for network, country and condition; the last argument only names
     * the property in Moshi's error reporting.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "networkName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "time")

    override fun toString(): String = StringBuilder(61)
            .append("GeneratedJsonAdapter(").append("RemoteCountryAdConfig.CountryAdContract")
            .append(')').toString()

    override fun fromJson(reader: JsonReader): RemoteCountryAdConfig.CountryAdContract {
        // Every local starts as null, so after the loop a key that never appeared can be told
        // apart from one that was read.
        var networkNameValue: String?  = null
        var countryNameValue: String?  = null
        var timeValue: Int?  = null
        var conditionValue: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with a JSON null fails at once through unexpectedNull,
                    // which names both the Kotlin property and the JSON key, rather than being
                    // treated as absent.
                    networkNameValue = stringAdapter.fromJson(reader)
                    if (networkNameValue  == null) {
                        throw Util.unexpectedNull("networkName",
                                "network", reader)
                    }
                }
                1 -> {
                    countryNameValue = stringAdapter.fromJson(reader)
                    if (countryNameValue  == null) {
                        throw Util.unexpectedNull("countryName",
                                "country", reader)
                    }
                }
                2 -> {
                    // The value is read through Moshi's Int adapter, so "time" must be a JSON
                    // number that the reader accepts as an Int.
                    timeValue = intAdapter.fromJson(reader)
                    if (timeValue == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                }
                3 -> {
                    conditionValue = stringAdapter.fromJson(reader)
                    if (conditionValue  == null) {
                        throw Util.unexpectedNull("condition",
                                "condition", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array;
                    // without it the next loop pass would read that value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after endObject; for example
        // {"network":"a","country":"b","time":5} gets past the first three checks and throws for
        // condition.
        if (networkNameValue  == null) {
            throw Util.missingProperty("networkName", "network", reader)
        }
        if (countryNameValue  == null) {
            throw Util.missingProperty("countryName", "country", reader)
        }
        if (timeValue == null) {
            throw Util.missingProperty("time", "time", reader)
        }
        if (conditionValue == null) {
            throw Util.missingProperty("condition",
                    "condition", reader)
        }
        // After the four null checks the locals are smart-cast to non-null, so the constructor
        // gets plain String and Int values.
        return RemoteCountryAdConfig.CountryAdContract(
                networkNameValue,
                countryNameValue,
                timeValue,
                conditionValue
        )
    }

    /**
     * A null value is rejected. Callers that must write nulls wrap this adapter with nullSafe(),
     * as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteCountryAdConfig.CountryAdContract?) {
        if (value_  == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys are written with the same spelling as in options, so this output parses back
        // into an equal contract.
        writer.name("network")
        stringAdapter.toJson(writer, value_ .networkName)
        writer.name("country")
        stringAdapter.toJson(writer, value_ .countryName)
        writer.name("time")
        intAdapter.toJson(writer, value_ .time)
        writer.name("condition")
        stringAdapter.toJson(writer, value_ .condition)
        writer.endObject()
    }
}
