/*
 * Reads and writes ResponseNodeListPro as JSON with the object keys "head" and "data", delegating
 * each value to adapters taken from the supplied Moshi. Reading requires a non-null head and lets
 * data be absent or null; writing rejects a null response.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseNodeListProJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseNodeListPro>() {
    /**
     * selectName returns the key's position in this list, 0 for "head" and 1 for "data", or -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("head", "data")
    private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
        moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "encData")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ResponseNodeListPro" + ')'

    override fun fromJson(reader: JsonReader): ResponseNodeListPro {
        reader.beginObject()
        var headData: CommonHeadData? = null
        var encData: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    headData = commonHeadDataAdapter.fromJson(reader)
                    if (headData == null) {
                        // A "head" key with a JSON null value fails here, while a missing "head"
                        // key fails after the loop.
                        throw Util.unexpectedNull(
                            "headData",
                            "head", reader
                        )
                    }

                }
                // An absent key and an explicit null both leave encData null.
                1 -> encData = nullableStringAdapter.fromJson(reader)
            }

        }
        reader.endObject()
        return ResponseNodeListPro(
            headData = headData ?: throw Util.missingProperty(
                    "headData",
            "head", reader
        ),
                    encData = encData,
                )
    }

    /**
     * Both keys are always written; a null encData is passed to the nullable string adapter rather
     * than omitted.
     */
    override fun toJson(writer: JsonWriter, value_: ResponseNodeListPro?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("head")
        commonHeadDataAdapter.toJson(writer, value_.headData)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.encData)
        writer.endObject()
    }
}
