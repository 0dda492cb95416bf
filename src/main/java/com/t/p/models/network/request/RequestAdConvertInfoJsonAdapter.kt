/*
 * Converts a RequestAdConvertInfo to and from a JSON object with ten required keys. It reuses one
 * String adapter for eight text fields and uses separate Int and Double adapters for lat and
 * timestamp, all taken from the Moshi instance once at construction. fromJson matches keys by
 * index against options and keeps each value in a nullable local. It builds the object only after
 * the closing brace, once every key has been seen. toJson writes the same keys back in a fixed
 * order, and the property gaid travels under the JSON key rdid in both directions.
 */
package com.t.p.models.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestAdConvertInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RequestAdConvertInfo>() {
    /**
     * The position of each name here is the index selectName returns, so cases 0 to 9 in fromJson
     * must stay in the same order as this list; index 1 is the rdid key that fills gaid.
     */
    private val options = JsonReader.Options.of("appEventType", "rdid", "idType", "lat", "appVersion", "osVersion", "sdkVersion", "timestamp", "userAgent", "xforwardedFor")
    /**
     * The final argument only labels the field in Moshi's error messages; this one adapter serves
     * every String property, not just appEventType.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appEventType")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "lat")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "timestamp")

    /**
     * A key present with a null value fails at once with unexpectedNull, and a key never present
     * fails with missingProperty after the object closes. Unknown keys are skipped, and a repeated
     * key overwrites the earlier value. For example, {"appEventType":"x","rdid":null} stops at
     * rdid, naming property gaid and JSON key rdid.
     */
    override fun fromJson(reader: JsonReader): RequestAdConvertInfo {
        // Null in these locals means the key has not been seen yet, since the per-key checks below
        // never let a null value be stored.
        var appEventType: String? = null
        var gaid: String? = null
        var idType: String? = null
        var lat: Int? = null
        var appVersion: String? = null
        var osVersion: String? = null
        var sdkVersion: String? = null
        var timestamp: Double? = null
        var userAgent: String? = null
        var xforwardedFor: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options without consuming it, which is why
            // the -1 branch must call skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    appEventType = stringAdapter.fromJson(reader)
                    if (appEventType == null) {
                        throw Util.unexpectedNull("appEventType", "appEventType", reader)
                    }
                }
                1 -> {
                    gaid = stringAdapter.fromJson(reader)
                    if (gaid == null) {
                        throw Util.unexpectedNull("gaid", "rdid", reader)
                    }
                }
                2 -> {
                    idType = stringAdapter.fromJson(reader)
                    if (idType == null) {
                        throw Util.unexpectedNull("idType", "idType", reader)
                    }
                }
                3 -> {
                    lat = intAdapter.fromJson(reader)
                    if (lat == null) {
                        throw Util.unexpectedNull("lat", "lat", reader)
                    }
                }
                4 -> {
                    appVersion = stringAdapter.fromJson(reader)
                    if (appVersion == null) {
                        throw Util.unexpectedNull("appVersion", "appVersion", reader)
                    }
                }
                5 -> {
                    osVersion = stringAdapter.fromJson(reader)
                    if (osVersion == null) {
                        throw Util.unexpectedNull("osVersion", "osVersion", reader)
                    }
                }
                6 -> {
                    sdkVersion = stringAdapter.fromJson(reader)
                    if (sdkVersion == null) {
                        throw Util.unexpectedNull("sdkVersion", "sdkVersion", reader)
                    }
                }
                7 -> {
                    timestamp = doubleAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                8 -> {
                    userAgent = stringAdapter.fromJson(reader)
                    if (userAgent == null) {
                        throw Util.unexpectedNull("userAgent", "userAgent", reader)
                    }
                }
                9 -> {
                    xforwardedFor = stringAdapter.fromJson(reader)
                    if (xforwardedFor == null) {
                        throw Util.unexpectedNull("xforwardedFor", "xforwardedFor", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence can only be judged here, after the whole object is consumed, because keys may
        // arrive in any order.
        if (appEventType == null) {
            throw Util.missingProperty("appEventType", "appEventType", reader)
        }
        if (gaid == null) {
            throw Util.missingProperty("gaid", "rdid", reader)
        }
        if (idType == null) {
            throw Util.missingProperty("idType", "idType", reader)
        }
        if (lat == null) {
            throw Util.missingProperty("lat", "lat", reader)
        }
        if (appVersion == null) {
            throw Util.missingProperty("appVersion", "appVersion", reader)
        }
        if (osVersion == null) {
            throw Util.missingProperty("osVersion", "osVersion", reader)
        }
        if (sdkVersion == null) {
            throw Util.missingProperty("sdkVersion", "sdkVersion", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "timestamp", reader)
        }
        if (userAgent == null) {
            throw Util.missingProperty("userAgent", "userAgent", reader)
        }
        if (xforwardedFor == null) {
            throw Util.missingProperty("xforwardedFor", "xforwardedFor", reader)
        }

        // The checks above have already excluded null for every local, so none of these assertions
        // can throw.
        return RequestAdConvertInfo(
            appEventType = appEventType!!,
            gaid = gaid!!,
            idType = idType!!,
            lat = lat!!,
            appVersion = appVersion!!,
            osVersion = osVersion!!,
            sdkVersion = sdkVersion!!,
            timestamp = timestamp!!,
            userAgent = userAgent!!,
            xforwardedFor = xforwardedFor!!
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null, so callers that need
     * nulls must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RequestAdConvertInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appEventType")
        stringAdapter.toJson(writer, value.appEventType)
        writer.name("rdid")
        stringAdapter.toJson(writer, value.gaid)
        writer.name("idType")
        stringAdapter.toJson(writer, value.idType)
        writer.name("lat")
        intAdapter.toJson(writer, value.lat)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("sdkVersion")
        stringAdapter.toJson(writer, value.sdkVersion)
        writer.name("timestamp")
        doubleAdapter.toJson(writer, value.timestamp)
        writer.name("userAgent")
        stringAdapter.toJson(writer, value.userAgent)
        writer.name("xforwardedFor")
        stringAdapter.toJson(writer, value.xforwardedFor)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 42 is exactly the result's length: GeneratedJsonAdapter( is 21 characters,
        // RequestAdConvertInfo 20 and the closing parenthesis 1.
        return StringBuilder(42).run {
            append("GeneratedJsonAdapter(")
            append("RequestAdConvertInfo")
            append(')')
            toString()
        }
    }
}
