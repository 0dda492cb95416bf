/*
 * Converts RemoteAnimateDuration to and from a JSON object whose "debug" and "production" keys are
 * both required numbers. A single primitive long adapter from Moshi handles both keys. Reading
 * skips unknown keys and rejects explicit nulls at once, but rejects missing keys only after the
 * object closes. Writing emits both keys in a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteAnimateDurationJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteAnimateDuration>() {

    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    /**
     * Both keys share this adapter; "debug" is only the field name passed along with the lookup.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "debug")

    override fun fromJson(reader: JsonReader): RemoteAnimateDuration {
        var debug: Long? = null
        var production: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options yields -1, and a duplicate "debug" overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    debug = longAdapter.fromJson(reader)
                    if (debug == null) {
                        throw Util.unexpectedNull("debug", "debug", reader)
                    }
                }

                1 -> {
                    production = longAdapter.fromJson(reader)
                    if (production == null) {
                        throw Util.unexpectedNull("production", "production", reader)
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
        // For input {"debug":300}, the loop ends with production still null, so this throws for
        // "production" even though debug held 300.
        return RemoteAnimateDuration(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader)
        )
    }

    /**
     * A null value is rejected here; callers that want JSON null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RemoteAnimateDuration?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        longAdapter.toJson(writer, value.debug)

        writer.name("production")
        longAdapter.toJson(writer, value.production)
        writer.endObject()
    }

    /**
     * The capacity of 43 is 21 characters of "GeneratedJsonAdapter(", 21 of
     * "RemoteAnimateDuration" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RemoteAnimateDuration").append(')')
    }
}
