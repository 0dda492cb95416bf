/*
 * Reads and writes RequestActionVpnConnect as a JSON object with twelve fixed keys, through Moshi.
 * The key table and three delegate adapters (String, Int, Long) are built once in the constructor
 * and shared by both directions. fromJson matches each incoming key to its index in the table,
 * decodes the value with the matching delegate into a local, and builds the object only after the
 * whole JSON object is consumed. toJson writes all twelve properties in table order. On read,
 * every key is required and may not be null, and unknown keys are ignored.
 */
package com.t.p.models.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestActionVpnConnectJsonAdapter(moshi: Moshi) :
    JsonAdapter<RequestActionVpnConnect>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the when
     * branches in fromJson (for example, "connectTime" is index 4 and is read with longAdapter);
     * reordering one without the other sends values to the wrong property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ip",
            "regionBefore",
            "vpnProtocol",
            "connectResult",
            "connectTime",
            "connectNode",
            "apkVersion",
            "network",
            "language",
            "isNew",
            "region",
            "locName"
        )
    /**
     * This one adapter serves all ten String properties, so any change to how it reads or writes
     * strings affects every one of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "ip"
    )
    /**
     * Built from the primitive int type and shared by vpnProtocol and connectResult.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "vpnProtocol"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "connectTime"
    )

    /**
     * The 45 only presizes the buffer; the result is always
     * "GeneratedJsonAdapter(RequestActionVpnConnect)".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RequestActionVpnConnect").append(')')
    }

    /**
     * Each local stays null until its key is seen, so null means "absent" here. If a key appears
     * twice, the later value overwrites the earlier one. An explicit JSON null fails at once
     * through unexpectedNull, while an absent key fails only after the object ends, through
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): RequestActionVpnConnect {
        reader.beginObject()
        var ip: String? = null
        var regionBefore: String? = null
        var vpnProtocol: Int? = null
        var connectResult: Int? = null
        var connectTime: Long? = null
        var connectNode: String? = null
        var apkVersion: String? = null
        var network: String? = null
        var language: String? = null
        var isNew: String? = null
        var region: String? = null
        var locName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Index -1 means the name is not in options. Both the name and its value must
                    // be skipped so that the reader lands on the next name; skipping only the name
                    // would leave the value to be read as a key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A value that decodes to null, such as "ip": null, throws here rather than being
                // stored, so a non-null local always holds a real value.
                0 -> ip = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "ip", "ip", reader
                )

                1 -> regionBefore = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("regionBefore", "regionBefore", reader)

                2 -> vpnProtocol = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("vpnProtocol", "vpnProtocol", reader)

                3 -> connectResult = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("connectResult", "connectResult", reader)

                4 -> connectTime = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("connectTime", "connectTime", reader)

                5 -> connectNode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("connectNode", "connectNode", reader)

                6 -> apkVersion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("apkVersion", "apkVersion", reader)

                7 -> network = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("network", "network", reader)

                8 -> language = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("language", "language", reader)

                9 -> isNew = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isNew", "isNew", reader)

                10 -> region = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("region", "region", reader)

                11 -> locName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("locName", "locName", reader)
            }
        }
        // The object is closed before construction, so the missing-key checks below run only after
        // every key has been consumed, and errors point past the object.
        reader.endObject()
        // Example: input carrying all keys except "locName" leaves locName null, so construction
        // throws missingProperty for "locName" even though the other eleven were read.
        return RequestActionVpnConnect(
            ip = ip ?: throw Util.missingProperty("ip", "ip", reader),
            regionBefore = regionBefore ?: throw
                    Util.missingProperty("regionBefore", "regionBefore", reader),
            vpnProtocol = vpnProtocol ?: throw
                    Util.missingProperty("vpnProtocol", "vpnProtocol", reader),
            connectResult = connectResult
                ?: throw Util.missingProperty(
                    "connectResult", "connectResult",
                    reader
                ),
            connectTime = connectTime ?: throw Util.missingProperty(
                "connectTime",
                "connectTime", reader
            ),
            connectNode = connectNode
                ?: throw Util.missingProperty(
                    "connectNode", "connectNode",
                    reader
                ),
            apkVersion = apkVersion
                ?: throw Util.missingProperty("apkVersion", "apkVersion", reader),
            network = network ?: throw Util.missingProperty(
                "network", "network",
                reader
            ),
            language = language ?: throw Util.missingProperty(
                "language", "language",
                reader
            ),
            isNew = isNew ?: throw Util.missingProperty("isNew", "isNew", reader),
            region = region ?: throw Util.missingProperty("region", "region", reader),
            locName = locName ?: throw Util.missingProperty(
                "locName", "locName",
                reader
            )
        )
    }

    /**
     * A null value is rejected with an exception instead of writing JSON null; callers that need
     * nulls wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, connect: RequestActionVpnConnect?) {
        if (connect == null) {
            throw NullPointerException(
                "value_ was null! Wrap in " +
                        ".nullSafe() to write nullable values."
            )
        }
        // Keys are written in the same order as options, and every property is always emitted
        // because none of them can be null.
        writer.beginObject()
        writer.name("ip")
        stringAdapter.toJson(writer, connect.ip)
        writer.name("regionBefore")
        stringAdapter.toJson(writer, connect.regionBefore)
        writer.name("vpnProtocol")
        intAdapter.toJson(writer, connect.vpnProtocol)
        writer.name("connectResult")
        intAdapter.toJson(writer, connect.connectResult)
        writer.name("connectTime")
        longAdapter.toJson(writer, connect.connectTime)
        writer.name("connectNode")
        stringAdapter.toJson(writer, connect.connectNode)
        writer.name("apkVersion")
        stringAdapter.toJson(writer, connect.apkVersion)
        writer.name("network")
        stringAdapter.toJson(writer, connect.network)
        writer.name("language")
        stringAdapter.toJson(writer, connect.language)
        writer.name("isNew")
        stringAdapter.toJson(writer, connect.isNew)
        writer.name("region")
        stringAdapter.toJson(writer, connect.region)
        writer.name("locName")
        stringAdapter.toJson(writer, connect.locName)
        writer.endObject()
    }
}
