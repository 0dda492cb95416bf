/*
 * Reads and writes the JSON error body of a failed node connect request, and keeps only its head
 * object. fromJson walks the object's keys once, hands head to the CommonHeadData adapter and
 * skips every other key. toJson writes head alone.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseNodeConnectProErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseNodeConnectProError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("head")

    private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
        moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ResponseNodeConnectProError").append(')')
    }

    override fun fromJson(reader: JsonReader): ResponseNodeConnectProError {
        var headData: CommonHeadData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for head throws at once, and a repeated head key overwrites the
                // earlier value.
                0 -> headData = commonHeadDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("headData", "head", reader)
                -1 -> {
                    // Unknown name, skip it; "data" is not read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body with no head key throws only here, after the whole object has been consumed.
        return ResponseNodeConnectProError(
            headData = headData ?: throw Util.missingProperty("headData", "head", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResponseNodeConnectProError?) {
        // Null values are rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("head")
        commonHeadDataAdapter.toJson(writer, value_.headData)
        writer.endObject()
    }
}
