/*
 * Converts JSON objects with "debug" and "production" keys into RemoteLaunchH5Config and back.
 * Both values go through one ShortCutAppInfo adapter, which the constructor takes from Moshi.
 * fromJson collects the values into locals while scanning keys and builds the result only after
 * endObject, when both were seen. toJson writes both keys in a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class RemoteLaunchH5ConfigJsonAdapter : JsonAdapter<RemoteLaunchH5Config> {
    /**
     * The index order here decides the when branches in fromJson: 0 is "debug" and 1 is
     * "production".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("debug", "production")

    private val shortCutAppInfoAdapter: JsonAdapter<ShortCutAppInfo>

    public constructor(moshi: Moshi) : super() {
        shortCutAppInfoAdapter =
            moshi.adapter<ShortCutAppInfo>(ShortCutAppInfo::class.java, emptySet(),
                "debug")
    }

    public override fun fromJson(reader: JsonReader): RemoteLaunchH5Config {
        reader.beginObject()
        var debug: ShortCutAppInfo? = null
        var production: ShortCutAppInfo? = null

        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unknown name, so the name and its value
            // are both skipped. Keys may come in any order, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    debug = this.shortCutAppInfoAdapter.fromJson(reader)
                    // A key that is present with a JSON null fails here at once, while an absent
                    // key fails only after the loop.
                    if (debug == null) {
                        throw Util.unexpectedNull("debug",
                            "debug", reader)
                    }

                }
                1 -> {
                    production = this.shortCutAppInfoAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production",
                            "production", reader)
                    }

                }
            }
        }
        reader.endObject()
        // Both keys are required; an object missing both reports "debug", since it is checked
        // first.
        if (debug == null) {
            throw Util.missingProperty("debug", "debug", reader)
        } else  {
            if (production == null) {
                throw Util.missingProperty("production", "production", reader)
            } else {
                return RemoteLaunchH5Config(
                    debug, production)
            }
        }
    }

    public override fun toJson(writer: JsonWriter,
        value: RemoteLaunchH5Config?) {
        // Null is rejected; to write JSON null, callers must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("debug")
        this.shortCutAppInfoAdapter.toJson(writer, value.debug)
        writer.name("production")
        this.shortCutAppInfoAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    public override fun toString(): String {
        // A capacity of 42 is the exact result length: 21 characters for "GeneratedJsonAdapter(",
        // 20 for the type name and 1 for ')'.
        val _builder = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("RemoteLaunchH5Config")
        _builder.append(')')
        return _builder.toString()
    }
}
