/*
 * Maps ResponseLogout to and from a JSON object with the keys head and data. The head value is
 * handled by the adapter Moshi supplies for CommonHeadData, and the data value by a String
 * adapter. Reading collects both values in one pass over the object and constructs the result only
 * after the object ends, so both keys are required; writing emits head and then data.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class ResponseLogoutJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseLogout>() {

    /**
     * A name's position here is the index that selectName reports: 0 means head and 1 means data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "head", "data"
    )

    private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> = moshi.adapter(
        CommonHeadData::class.java, emptySet(),
        "headData"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "encData"
    )

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ResponseLogout").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ResponseLogout {
        var headData: CommonHeadData? = null
        var encData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their values. A key that appears twice keeps
            // its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headData = commonHeadDataAdapter.fromJson(reader)
                    // An explicit JSON null is rejected as soon as it is read, and the error names
                    // both the Kotlin property and the JSON key, here headData and head.
                    if (headData == null) {
                        throw Util.unexpectedNull("headData", "head", reader)
                    }
                }
                1 -> {
                    encData = stringAdapter.fromJson(reader)
                    if (encData == null) {
                        throw Util.unexpectedNull("encData", "data", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The elvis throws fire only when a key was never seen; for example, an object that has
        // head but no data fails with a missing-property error for encData/data.
        return ResponseLogout(
            headData = headData ?: throw Util.missingProperty("headData", "head", reader),
            encData = encData ?: throw Util.missingProperty("encData", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, logout: ResponseLogout?) {
        // Null input throws rather than being written as JSON null; nullSafe() is the route for
        // nullable values.
        Objects.requireNonNull(logout, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("head")
        commonHeadDataAdapter.toJson(writer, logout!!.headData)
        writer.name("data")
        stringAdapter.toJson(writer, logout.encData)
        writer.endObject()
    }
}
