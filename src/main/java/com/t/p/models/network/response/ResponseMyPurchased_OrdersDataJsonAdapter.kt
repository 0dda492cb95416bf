/*
 * Maps OrdersData to and from a JSON object holding a subscriptions array, and hands each array
 * element to the SubscriptionData adapter that Moshi supplies for the list type.
 * ResponseMyPurchased.parsedData applies this adapter to the decrypted data string. The
 * subscriptions key is required and must not be null, though an empty array is accepted.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.t.p.models.network.response.ResponseMyPurchased.OrdersData
import com.squareup.moshi.internal.Util
import java.util.Objects

class ResponseMyPurchased_OrdersDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrdersData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("subscriptions")

    /**
     * newParameterizedType builds the List<SubscriptionData> type, so Moshi can pick a list
     * adapter that knows the element type.
     */
    private val listOfSubscriptionDataAdapter: JsonAdapter<List<SubscriptionData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SubscriptionData::class.java), emptySet(), "subscriptions")

    override fun toString(): String {
        return buildString(52) {
            append("GeneratedJsonAdapter(").append("ResponseMyPurchased.OrdersData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): OrdersData {
        var subscriptions: List<SubscriptionData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only index 0, subscriptions, is recognised; every other key is skipped with its
            // value, and a repeated subscriptions key keeps the last array.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    subscriptions = listOfSubscriptionDataAdapter.fromJson(reader)
                    if (subscriptions == null) {
                        throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An object with no subscriptions key, such as {}, throws here; parsedData catches that
        // exception and returns an empty list instead.
        return OrdersData(
            subscriptions = subscriptions ?: throw Util.missingProperty("subscriptions", "subscriptions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: OrdersData?) {
        // Null input throws instead of producing JSON null; nullSafe() is needed to write nullable
        // values.
        Objects.requireNonNull(data, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("subscriptions")
        listOfSubscriptionDataAdapter.toJson(writer, data!!.subscriptions)
        writer.endObject()
    }
}
