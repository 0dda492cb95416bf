/*
 * Converts RemoteAdInfo to and from a JSON object with two required keys, "debug" and
 * "production", each holding an array of AdInfoData objects. Both keys go through one list adapter
 * built from Moshi at construction, which hands each element to whatever adapter Moshi supplies
 * for AdInfoData. Reading skips extra keys but fails on a null or absent value, and writing emits
 * both keys in a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteAdInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteAdInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    /**
     * One adapter serves both keys because they share the element type, and
     * Types.newParameterizedType builds the List<AdInfoData> type used for the lookup.
     */
    private val listOfAdInfoDataAdapter: JsonAdapter<List<RemoteAdInfo.AdInfoData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RemoteAdInfo.AdInfoData::class.java),
            emptySet(),
            "debug"
        )
    override fun fromJson(reader: JsonReader): RemoteAdInfo {
        reader.beginObject()
        var debug: List<RemoteAdInfo.AdInfoData>? = null
        var production: List<RemoteAdInfo.AdInfoData>? = null
        while (reader.hasNext()) {
            // selectName returns the index into options, or -1 for any other key; a repeated key
            // overwrites the earlier list.
            when (reader.selectName(options)) {
                0 -> {
                    debug = this.listOfAdInfoDataAdapter.fromJson(reader)
                    if (debug == null) {
                        throw Util.unexpectedNull("debug", "debug", reader)
                    }
                }
                1 -> {
                    production = this.listOfAdInfoDataAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production", "production", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so an empty object {} fails on "debug" first.
        return RemoteAdInfo(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteAdInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        this.listOfAdInfoDataAdapter.toJson(writer, value.debug)
        writer.name("production")
        this.listOfAdInfoDataAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    /**
     * The capacity of 34 is 21 characters of "GeneratedJsonAdapter(", plus 12 of "RemoteAdInfo",
     * plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("RemoteAdInfo")
        append(')')
    }
}
