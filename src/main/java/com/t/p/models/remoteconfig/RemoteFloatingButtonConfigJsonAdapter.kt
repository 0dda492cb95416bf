/*
 * Converts RemoteFloatingButtonConfig to and from a JSON object holding a FloatingButtonInfo under
 * "debug" and another under "production". The nested objects, including their optional connected
 * and disconnected shortcuts, are left to one FloatingButtonInfo adapter obtained from Moshi.
 * Parsing consumes the whole outer object before it checks that both keys were present.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Both the debug and the production value are required and may not be JSON null.
 */
class RemoteFloatingButtonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteFloatingButtonConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    private val floatingButtonInfoAdapter: JsonAdapter<RemoteFloatingButtonConfig.FloatingButtonInfo> =
        moshi.adapter(RemoteFloatingButtonConfig.FloatingButtonInfo::class.java, emptySet(), "debug")

    /**
     * The capacity 48 is the exact length of the text built: 21 characters of prefix, 26 of class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("RemoteFloatingButtonConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteFloatingButtonConfig {
        var debug: RemoteFloatingButtonConfig.FloatingButtonInfo? = null
        var production: RemoteFloatingButtonConfig.FloatingButtonInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given as JSON null fails at once here, unlike an absent key, which fails
                // only after endObject.
                0 -> debug = floatingButtonInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
                    "debug", reader)
                1 -> production = floatingButtonInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production",
                    "production", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closing the object leaves the reader just after it, where an enclosing adapter expects
        // to continue.
        reader.endObject()
        return RemoteFloatingButtonConfig(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteFloatingButtonConfig?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("debug")
        floatingButtonInfoAdapter.toJson(writer, value_.debug)
        writer.name("production")
        floatingButtonInfoAdapter.toJson(writer, value_.production)
        writer.endObject()
    }
}
