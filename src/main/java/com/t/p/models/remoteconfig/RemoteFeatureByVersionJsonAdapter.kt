/*
 * Reads and writes RemoteFeatureByVersion as a JSON object whose "debug" and "production" keys
 * each hold an array of strings. One List<String> adapter, looked up from Moshi by a parameterized
 * type, serves both keys in both directions. Parsing fills two locals and builds the object once
 * the closing brace is consumed.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Both the debug and the production value are required and may not be JSON null.
 */
class RemoteFeatureByVersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteFeatureByVersion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    /**
     * The type is built with Types because List::class.java alone would not carry the String
     * element type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "debug")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RemoteFeatureByVersion").append(')')
    }

    /**
     * Each local stays null until its key is read, so a null afterwards means the key was absent;
     * for example, {"debug":[]} ends in missingProperty for production.
     */
    override fun fromJson(reader: JsonReader): RemoteFeatureByVersion {
        var debug: List<String>? = null
        var production: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> debug = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
                    "debug", reader)
                1 -> production = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production",
                    "production", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteFeatureByVersion(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteFeatureByVersion?) {
        // A null value is rejected with IllegalArgumentException, and the output always has debug
        // before production.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("debug")
        listOfStringAdapter.toJson(writer, value_.debug)
        writer.name("production")
        listOfStringAdapter.toJson(writer, value_.production)
        writer.endObject()
    }
}
