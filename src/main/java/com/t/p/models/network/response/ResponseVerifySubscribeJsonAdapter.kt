/*
 * Converts ResponseVerifySubscribe to and from a JSON object whose "head" key holds a
 * CommonHeadData and whose "data" key holds a string. fromJson accepts the keys in any order and
 * passes each value to one of two adapters, both taken from the Moshi instance when this adapter
 * is built. toJson writes both keys in a fixed order. Both fields are required and must be
 * non-null in both directions.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseVerifySubscribeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseVerifySubscribe>() {
    /**
     * The order of names sets the indexes that selectName returns: 0 for "head" and 1 for "data",
     * matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("head", "data")

    private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
        moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "encData")

    override fun toString(): String = "GeneratedJsonAdapter(ResponseVerifySubscribe)"

    override fun fromJson(reader: JsonReader): ResponseVerifySubscribe {
        reader.beginObject()
        var headData: CommonHeadData? = null
        var encData: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "head" throws instead of being stored; if a key repeats, the
                // last value wins.
                0 ->
                    headData =
                        commonHeadDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("headData", "head", reader)

                1 ->
                    encData =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("encData", "data", reader)

                -1 -> {
                    // An unknown key is dropped along with its value, so extra fields in the JSON
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key never appeared, missingProperty throws here, so every returned object has
        // both fields set.
        return ResponseVerifySubscribe(
            headData = headData ?: throw Util.missingProperty("headData", "head", reader),
            encData = encData ?: throw Util.missingProperty("encData", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ResponseVerifySubscribe?) {
        if (value == null) {
            // A null top-level value is rejected; callers that need null must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("head")
        commonHeadDataAdapter.toJson(writer, value.headData)
        writer.name("data")
        stringAdapter.toJson(writer, value.encData)
        writer.endObject()
    }
}
