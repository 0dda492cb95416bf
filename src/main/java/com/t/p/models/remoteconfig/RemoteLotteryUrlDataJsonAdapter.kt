/*
 * Reads a JSON object into RemoteLotteryUrlData and writes one back, using a String adapter from
 * Moshi for both values. fromJson collects "debug" and "production" into locals while scanning
 * keys, then requires both once the object closes. toJson emits them in that fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class RemoteLotteryUrlDataJsonAdapter : JsonAdapter<RemoteLotteryUrlData> {
    /**
     * Each key's position in this list is the index selectName returns: 0 for "debug" and 1 for
     * "production".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("debug", "production")

    private val stringAdapter: JsonAdapter<String>

    public constructor(moshi: Moshi) : super() {
        stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "debug")
    }

    public override fun fromJson(reader: JsonReader): RemoteLotteryUrlData {
        reader.beginObject()
        var debug: String? = null
        var production: String? = null

        while (reader.hasNext()) {
            // selectName leaves an unknown name unconsumed and reports -1, so the name and its
            // value are skipped. A repeated known key keeps its last value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    debug = this.stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null fails here, while an absent key fails
                    // only after endObject.
                    if (debug == null) {
                        throw Util.unexpectedNull("debug",
                            "debug", reader)
                    }

                }
                1 -> {
                    production = this.stringAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production",
                            "production", reader)
                    }

                }
            }
        }
        reader.endObject()
        // With neither key present, the error names "debug", because it is checked first.
        if (debug == null) {
            throw Util.missingProperty("debug", "debug", reader)
        } else  {
            if (production == null) {
                throw Util.missingProperty("production", "production", reader)
            } else {
                return RemoteLotteryUrlData(
                    debug, production)
            }
        }
    }

    public override fun toJson(writer: JsonWriter,
        value: RemoteLotteryUrlData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        this.stringAdapter.toJson(writer, value.debug)
        writer.name("production")
        this.stringAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    public override fun toString(): String {
        // 42 equals the output length: "GeneratedJsonAdapter(RemoteLotteryUrlData)" is 21 + 20 + 1
        // characters.
        val _builder = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("RemoteLotteryUrlData")
        _builder.append(')')
        return _builder.toString()
    }
}
