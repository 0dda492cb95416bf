package com.t.p.models.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import qb.c_2

class RequestActionVpnConnectJsonAdapter(moshi: Moshi) :
    JsonAdapter<RequestActionVpnConnect>() {

    /**
     * Index order here is what fromJson's when branches match on: 0 is "ip" through 11 "locName",
     * so reordering, inserting or removing a name shifts every branch after it.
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
     * One adapter per value type is shared by every field of that type; the name passed is just
     * the first field that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "ip"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "vpnProtocol"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "connectTime"
    )

    /**
     * The capacity of 45 is the exact length of "GeneratedJsonAdapter(RequestActionVpnConnect)":
     * 21 + 23 + 1 characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RequestActionVpnConnect").append(')')
    }

    override fun fromJson(reader: JsonReader): RequestActionVpnConnect {
        reader.b()
        // Each field starts null so that, after the loop, any required key that never appeared can
        // be detected.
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
        while (reader.l()) {
            // A key repeated in the input is assigned again, so its last value wins; names not in
            // options give -1 and set no field.
            when (reader.N(options)) {
                -1 -> {
                    reader.V()
                    reader.W()
                }

                // An explicit JSON null for a field throws here, rather than being left to the
                // missing-key check after the loop.
                0 -> ip = stringAdapter.fromJson(reader) ?: throw c_2.v(
                    "ip", "ip", reader
                )

                1 -> regionBefore = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("regionBefore", "regionBefore", reader)

                2 -> vpnProtocol = intAdapter.fromJson(reader) ?: throw
                        c_2.v("vpnProtocol", "vpnProtocol", reader)

                3 -> connectResult = intAdapter.fromJson(reader) ?: throw
                        c_2.v("connectResult", "connectResult", reader)

                4 -> connectTime = longAdapter.fromJson(reader) ?: throw
                        c_2.v("connectTime", "connectTime", reader)

                5 -> connectNode = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("connectNode", "connectNode", reader)

                6 -> apkVersion = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("apkVersion", "apkVersion", reader)

                7 -> network = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("network", "network", reader)

                8 -> language = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("language", "language", reader)

                // isNew goes through the string adapter, not a boolean one, so its JSON value is
                // expected to be a string.
                9 -> isNew = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("isNew", "isNew", reader)

                10 -> region = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("region", "region", reader)

                11 -> locName = stringAdapter.fromJson(reader) ?: throw
                        c_2.v("locName", "locName", reader)
            }
        }
        reader.j()
        // Every field is required: any key absent from the object makes construction throw, naming
        // that field.
        return RequestActionVpnConnect(
            ip = ip ?: throw c_2.n("ip", "ip", reader),
            regionBefore = regionBefore ?: throw
                    c_2.n("regionBefore", "regionBefore", reader),
            vpnProtocol = vpnProtocol ?: throw
                    c_2.n("vpnProtocol", "vpnProtocol", reader),
            connectResult = connectResult
                ?: throw c_2.n(
                    "connectResult", "connectResult",
                    reader
                ),
            connectTime = connectTime ?: throw c_2.n(
                "connectTime",
                "connectTime", reader
            ),
            connectNode = connectNode
                ?: throw c_2.n(
                    "connectNode", "connectNode",
                    reader
                ),
            apkVersion = apkVersion
                ?: throw c_2.n("apkVersion", "apkVersion", reader),
            network = network ?: throw c_2.n(
                "network", "network",
                reader
            ),
            language = language ?: throw c_2.n(
                "language", "language",
                reader
            ),
            isNew = isNew ?: throw c_2.n("isNew", "isNew", reader),
            region = region ?: throw c_2.n("region", "region", reader),
            locName = locName ?: throw c_2.n(
                "locName", "locName",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, connect: RequestActionVpnConnect?) {
        // A null value is rejected; callers that write nullable values must wrap this adapter with
        // nullSafe(), as the message says.
        if (connect == null) {
            throw NullPointerException(
                "value_ was null! Wrap in " +
                        ".nullSafe() to write nullable values."
            )
        }
        writer.b()
        // All twelve keys are always written, in the same order as options.
        writer.v("ip")
        stringAdapter.toJson(writer, connect.ip)
        writer.v("regionBefore")
        stringAdapter.toJson(writer, connect.regionBefore)
        writer.v("vpnProtocol")
        intAdapter.toJson(writer, connect.vpnProtocol)
        writer.v("connectResult")
        intAdapter.toJson(writer, connect.connectResult)
        writer.v("connectTime")
        longAdapter.toJson(writer, connect.connectTime)
        writer.v("connectNode")
        stringAdapter.toJson(writer, connect.connectNode)
        writer.v("apkVersion")
        stringAdapter.toJson(writer, connect.apkVersion)
        writer.v("network")
        stringAdapter.toJson(writer, connect.network)
        writer.v("language")
        stringAdapter.toJson(writer, connect.language)
        writer.v("isNew")
        stringAdapter.toJson(writer, connect.isNew)
        writer.v("region")
        stringAdapter.toJson(writer, connect.region)
        writer.v("locName")
        stringAdapter.toJson(writer, connect.locName)
        writer.k()
    }
}
