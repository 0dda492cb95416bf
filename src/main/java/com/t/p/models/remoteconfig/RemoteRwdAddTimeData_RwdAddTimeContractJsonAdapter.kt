/*
 * Converts JSON objects with the four integer keys dayX, availableConnectMin, extendConnectMin and
 * leftMinNotify into RemoteRwdAddTimeData.RwdAddTimeContract values and back, using one Moshi Int
 * adapter for every field. Reading collects each key into a nullable local and builds the contract
 * only after the object is closed, so every key is required and none may be a JSON null. Writing
 * emits the four keys in a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteRwdAddTimeData_RwdAddTimeContractJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteRwdAddTimeData.RwdAddTimeContract>() {
    /**
     * Option indices 0 to 3 are the branches of the when in fromJson, so reordering these names
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dayX", "availableConnectMin",
        "extendConnectMin", "leftMinNotify")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "dayX")

    override fun toString(): String {
        // The capacity 61 is the exact length of the result: 21 characters of prefix, 39 for the
        // type name and 1 for the closing parenthesis.
        return buildString(61) {
            append("GeneratedJsonAdapter(").append("RemoteRwdAddTimeData.RwdAddTimeContract").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RemoteRwdAddTimeData.RwdAddTimeContract {
        var dayX: Int? = null
        var availableConnectMin: Int? = null
        var extendConnectMin: Int? = null
        var leftMinNotify: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence in the object
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    dayX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayX", "dayX", reader)
                }
                1 -> {
                    availableConnectMin = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("availableConnectMin", "availableConnectMin", reader)
                }
                2 -> {
                    extendConnectMin = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("extendConnectMin", "extendConnectMin", reader)
                }
                3 -> {
                    leftMinNotify = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("leftMinNotify", "leftMinNotify", reader)
                }
                -1 -> {
                    // A name not in options yields -1 without being consumed, so both the name and
                    // its value, however deeply nested, are skipped to keep the reader aligned for
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails here with a missing-property
        // error, which is distinct from the explicit-null case caught inside the loop.
        return RemoteRwdAddTimeData.RwdAddTimeContract(
            dayX = dayX ?: throw Util.missingProperty("dayX", "dayX", reader),
            availableConnectMin = availableConnectMin ?: throw Util.missingProperty("availableConnectMin",
                "availableConnectMin", reader),
            extendConnectMin = extendConnectMin ?: throw Util.missingProperty("extendConnectMin",
                "extendConnectMin", reader),
            leftMinNotify = leftMinNotify ?: throw Util.missingProperty("leftMinNotify", "leftMinNotify", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteRwdAddTimeData.RwdAddTimeContract?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("dayX")
        intAdapter.toJson(writer, value_.dayX)
        writer.name("availableConnectMin")
        intAdapter.toJson(writer, value_.availableConnectMin)
        writer.name("extendConnectMin")
        intAdapter.toJson(writer, value_.extendConnectMin)
        writer.name("leftMinNotify")
        intAdapter.toJson(writer, value_.leftMinNotify)
        writer.endObject()
    }
}
