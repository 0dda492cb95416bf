/*
 * Turns a JSON object holding "debug" and "production" MainRightTopContract values into a
 * RemoteMainRightTop and back. Both values go through one MainRightTopContract adapter from Moshi,
 * which also handles each contract's provider map. Reading checks for JSON null as each key is
 * met, and for absent keys only once the object is closed; writing emits both keys in that order.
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
class RemoteMainRightTopJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteMainRightTop>() {
    /**
     * Names must match exactly, so a key that differs only in case, such as "Debug", falls to the
     * -1 branch and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

    private val mainRightTopContractAdapter: JsonAdapter<RemoteMainRightTop.MainRightTopContract> =
        moshi.adapter(RemoteMainRightTop.MainRightTopContract::class.java, emptySet(), "debug")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemoteMainRightTop").append(')')
    }

    /**
     * For example, {"production":{…},"debug":{…}} parses fine because key order does not matter,
     * while {"debug":{…}} throws missingProperty for production.
     */
    override fun fromJson(reader: JsonReader): RemoteMainRightTop {
        var debug: RemoteMainRightTop.MainRightTopContract? = null
        var production: RemoteMainRightTop.MainRightTopContract? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> debug = mainRightTopContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
                    "debug", reader)
                1 -> production = mainRightTopContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production",
                    "production", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteMainRightTop(
            debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
            production = production ?: throw Util.missingProperty("production", "production", reader)
        )
    }

    /**
     * Throws IllegalArgumentException for a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteMainRightTop?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("debug")
        mainRightTopContractAdapter.toJson(writer, value_.debug)
        writer.name("production")
        mainRightTopContractAdapter.toJson(writer, value_.production)
        writer.endObject()
    }
}
