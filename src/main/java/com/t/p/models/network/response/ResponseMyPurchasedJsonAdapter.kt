/*
 * Maps ResponseMyPurchased to and from a JSON object with the keys head and data. The data string
 * stays encrypted at this stage and is only decoded later by ResponseMyPurchased.parsedData.
 * Reading fills two local slots in one pass and builds the result after endObject, so both keys
 * are required; writing emits head and then data.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class ResponseMyPurchasedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResponseMyPurchased>() {

    /**
     * Index 0 from selectName means head and index 1 means data; the when branches below depend on
     * this order.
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
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("ResponseMyPurchased").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ResponseMyPurchased {
        var headData: CommonHeadData? = null
        var encData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their values. A repeated key overwrites its
            // earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headData = commonHeadDataAdapter.fromJson(reader)
                    // A JSON null for head or data fails immediately with an unexpected-null error
                    // that names both the property and the key.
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
        // These throws cover keys that never appeared; for example, {"head":{...}} with no data
        // fails with a missing-property error for encData.
        return ResponseMyPurchased(
            headData = headData ?: throw Util.missingProperty("headData", "head", reader),
            encData = encData ?: throw Util.missingProperty("encData", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, purchased: ResponseMyPurchased?) {
        // Null input throws rather than being written as JSON null; wrap this adapter with
        // nullSafe() to allow nullable values.
        Objects.requireNonNull(purchased, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("head")
        commonHeadDataAdapter.toJson(writer, purchased!!.headData)
        writer.name("data")
        stringAdapter.toJson(writer, purchased.encData)
        writer.endObject()
    }
}
