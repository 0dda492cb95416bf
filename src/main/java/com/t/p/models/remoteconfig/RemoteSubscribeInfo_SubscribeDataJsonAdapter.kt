/*
 * Converts RemoteSubscribeInfo.SubscribeData to and from a JSON object with a string DiscountRate
 * and a numeric OriginalPriceRate. Parsing stores each recognised value in a nullable local, skips
 * unrecognised keys, and builds the data class only after endObject, throwing if either key was
 * absent. Writing emits DiscountRate before OriginalPriceRate.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSubscribeInfo_SubscribeDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteSubscribeInfo.SubscribeData>() {
    /**
     * Index 0 selects DiscountRate and index 1 selects OriginalPriceRate in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DiscountRate",
        "OriginalPriceRate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "discountRate")

    /**
     * DiscountRate is kept as a String but OriginalPriceRate as a Double, so the two rates need
     * different adapters.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "originalPriceRate")

    override fun toString(): String {
        // Capacity 55 is 21 prefix characters, 33 for the qualified type name and 1 for the
        // closing parenthesis.
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("RemoteSubscribeInfo.SubscribeData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RemoteSubscribeInfo.SubscribeData {
        var discountRate: String? = null
        var originalPriceRate: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    discountRate = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("discountRate", "DiscountRate", reader)
                }
                1 -> {
                    // An explicit null fails here at once, with the reader's path in the error,
                    // rather than later as a missing property.
                    originalPriceRate = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("originalPriceRate", "OriginalPriceRate", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key is absent from the object, this ends in a missing-property exception
        // instead of a default value.
        return RemoteSubscribeInfo.SubscribeData(
            discountRate = discountRate ?: throw Util.missingProperty("discountRate", "DiscountRate", reader),
            originalPriceRate = originalPriceRate ?: throw Util.missingProperty("originalPriceRate",
                "OriginalPriceRate", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteSubscribeInfo.SubscribeData?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("DiscountRate")
        stringAdapter.toJson(writer, value_.discountRate)
        writer.name("OriginalPriceRate")
        doubleAdapter.toJson(writer, value_.originalPriceRate)
        writer.endObject()
    }
}
