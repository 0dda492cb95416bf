/*
 * Reads and writes RemoteSubscribeInfo as a JSON object with the keys Subscribe, PRO and DEV. The
 * Subscribe value is handed to the Moshi adapter registered for RemoteSubscribeInfo.SubscribeData,
 * while PRO and DEV share one String adapter. fromJson gathers the three values into nullable
 * locals and constructs the object after endObject, so an absent key or an explicit null stops
 * parsing with an exception.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSubscribeInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteSubscribeInfo>() {
    /**
     * Positions 0, 1 and 2 here match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Subscribe", "PRO",
        "DEV")

    private val subscribeDataAdapter: JsonAdapter<RemoteSubscribeInfo.SubscribeData> =
        moshi.adapter(RemoteSubscribeInfo.SubscribeData::class.java, emptySet(), "subscribe")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "pro")

    override fun toString(): String {
        // Capacity 41 is 21 prefix characters, 19 for the class name and 1 for the parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("RemoteSubscribeInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RemoteSubscribeInfo {
        var subscribe: RemoteSubscribeInfo.SubscribeData? = null
        var pro: String? = null
        var dev: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The nested object is parsed in full by the SubscribeData adapter, so a
                    // missing or null field inside it fails there before this null check runs.
                    subscribe = subscribeDataAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("subscribe", "Subscribe", reader)
                }
                1 -> {
                    pro = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pro", "PRO", reader)
                }
                2 -> {
                    dev = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dev", "DEV", reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so keys that follow
                    // them are still read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteSubscribeInfo(
            subscribe = subscribe ?: throw Util.missingProperty("subscribe", "Subscribe", reader),
            pro = pro ?: throw Util.missingProperty("pro", "PRO", reader),
            dev = dev ?: throw Util.missingProperty("dev", "DEV", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteSubscribeInfo?) {
        // Passing null throws IllegalArgumentException, and the message points callers to
        // nullSafe() for nullable values.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("Subscribe")
        subscribeDataAdapter.toJson(writer, value_.subscribe)
        writer.name("PRO")
        stringAdapter.toJson(writer, value_.pro)
        writer.name("DEV")
        stringAdapter.toJson(writer, value_.dev)
        writer.endObject()
    }
}
