/*
 * Reads and writes RemoteMainNativeAdTimeout as a JSON object with "debug" and "production" number
 * keys, both handled by one primitive float adapter from Moshi. fromJson gathers the two values
 * while scanning keys and builds the object only when both were found. toJson writes them back in
 * a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class RemoteMainNativeAdTimeoutJsonAdapter : JsonAdapter<RemoteMainNativeAdTimeout> {
    private val options: JsonReader.Options =
        JsonReader.Options.of("debug", "production")

    private val floatAdapter: JsonAdapter<Float>

    public constructor(moshi: Moshi) : super() {
        // javaPrimitiveType gives float rather than the boxed Float class, so Moshi returns its
        // primitive float adapter.
        floatAdapter = moshi.adapter<Float>(Float::class.javaPrimitiveType!!, emptySet(),
            "debug")
    }

    public override fun fromJson(reader: JsonReader): RemoteMainNativeAdTimeout {
        reader.beginObject()
        var debug: Float? = null
        var production: Float? = null

        while (reader.hasNext()) {
            // Unknown names come back as -1 without being consumed, so the name and its value are
            // skipped. Keys may come in any order.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A JSON number such as 3 is read as 3.0f; a repeated key replaces the earlier
                    // value.
                    debug = this.floatAdapter.fromJson(reader)
                    if (debug == null) {
                        throw Util.unexpectedNull("debug",
                            "debug", reader)
                    }

                }
                1 -> {
                    production = this.floatAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production",
                            "production", reader)
                    }

                }
            }
        }
        reader.endObject()
        // Both values are required; with neither present, the error names "debug", which is
        // checked first.
        if (debug == null) {
            throw Util.missingProperty("debug", "debug", reader)
        } else  {
            if (production == null) {
                throw Util.missingProperty("production", "production", reader)
            } else {
                return RemoteMainNativeAdTimeout(
                    debug, production)
            }
        }
    }

    public override fun toJson(writer: JsonWriter,
        value: RemoteMainNativeAdTimeout?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("debug")
        this.floatAdapter.toJson(writer, value.debug)
        writer.name("production")
        this.floatAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    public override fun toString(): String {
        // A capacity of 47 matches the output: 21 characters for "GeneratedJsonAdapter(", 25 for
        // the type name and 1 for ')'.
        val _builder = StringBuilder(47)
            .append("GeneratedJsonAdapter(").append("RemoteMainNativeAdTimeout")
        _builder.append(')')
        return _builder.toString()
    }
}
