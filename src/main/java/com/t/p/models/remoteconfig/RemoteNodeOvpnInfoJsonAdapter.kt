/*
 * Converts RemoteNodeOvpnInfo to and from a JSON object, matching the keys in options to the
 * constructor parameters. fromJson takes the object's keys in any order, stores each value in a
 * nullable local and skips unknown keys. It builds the object only after the closing brace, so a
 * missing or explicitly null field raises an error instead of producing a partial object. toJson
 * writes all twelve fields in a fixed order. Both directions share one stringAdapter and one
 * intAdapter, taken once from the Moshi instance passed to the constructor.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteNodeOvpnInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteNodeOvpnInfo>() {

    /**
     * selectName returns a key's index in this list, and the when branches in fromJson are keyed
     * on those indexes. Inserting or reordering a name therefore shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "nodeGroupUuid",
        "vpnType",
        "nodeIp",
        "nodePort",
        "encryptMethod",
        "username",
        "password",
        "proto",
        "ca",
        "cert",
        "priKey",
        "tlsCrypt",
    )

    /**
     * One String adapter serves all eleven string fields. The name argument is only the property
     * name Moshi uses when it reports errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "nodeGroupUuid",
    )

    /**
     * Int::class.java is Kotlin's primitive int class, and this adapter is used only for vpnType,
     * in both fromJson and toJson.
     */
    private val intAdapter:JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        setOf(),
        "vpnType"
    )

    /**
     * Reads one JSON object and returns a fully populated RemoteNodeOvpnInfo, or throws. Every one
     * of the twelve keys must be present with a non-null value.
     */
    override fun fromJson(reader: JsonReader): RemoteNodeOvpnInfo {
        reader.beginObject()
        // Each local starts as null, so a null left after the loop means the key never appeared.
        var nodeGroupUuid: String? = null
        var vpnType: Int? = null
        var nodeIp: String? = null
        var nodePort: String? = null
        var encryptMethod: String? = null
        var username: String? = null
        var password: String? = null
        var proto: String? = null
        var ca: String? = null
        var cert: String? = null
        var priKey: String? = null
        var tlsCrypt: String? = null
        // Keys may arrive in any order. A duplicate key simply overwrites the earlier value, so
        // the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On an unknown key selectName returns -1 without consuming the name, so
                    // skipName and then skipValue drop the whole pair and keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a known key throws here through unexpectedNull,
                    // naming the property and the reader's path. For example, {"nodeGroupUuid":
                    // null} fails at this point rather than when the object is built.
                    nodeGroupUuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nodeGroupUuid",
                        "nodeGroupUuid",
                        reader,
                    )
                }
                1 ->{
                    // Index 1 is the only branch that reads through intAdapter, matching vpnType's
                    // position in options.
                    vpnType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "vpnType",
                        "vpnType",
                        reader
                    )
                }
                2 -> {
                    nodeIp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nodeIp",
                        "nodeIp",
                        reader,
                    )
                }
                3 -> {
                    nodePort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nodePort",
                        "nodePort",
                        reader,
                    )
                }
                4 -> {
                    encryptMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "encryptMethod",
                        "encryptMethod",
                        reader,
                    )
                }
                5 -> {
                    username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "username",
                        "username",
                        reader,
                    )
                }
                6 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "password",
                        "password",
                        reader,
                    )
                }
                7 -> {
                    proto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "proto",
                        "proto",
                        reader,
                    )
                }
                8 -> {
                    ca = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ca",
                        "ca",
                        reader,
                    )
                }
                9 -> {
                    cert = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cert",
                        "cert",
                        reader,
                    )
                }
                10 -> {
                    priKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priKey",
                        "priKey",
                        reader,
                    )
                }
                11 -> {
                    tlsCrypt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tlsCrypt",
                        "tlsCrypt",
                        reader,
                    )
                }
            }
        }
        // Consumes the closing brace, so the caller's reader continues just after this object once
        // fromJson returns.
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty then throws.
        // Arguments are evaluated in declaration order, so if both "proto" and "ca" are absent,
        // the error names proto.
        return RemoteNodeOvpnInfo(
            nodeGroupUuid = nodeGroupUuid ?: throw Util.missingProperty(
                "nodeGroupUuid",
                "nodeGroupUuid",
                reader
            ),
            vpnType = vpnType?: throw Util.missingProperty(
                "vpnType",
                "vpnType",
                reader,
            ),
            nodeIp = nodeIp ?: throw Util.missingProperty(
                "nodeIp",
                "nodeIp",
                reader,
            ),
            nodePort = nodePort ?: throw Util.missingProperty(
                "nodePort",
                "nodePort",
                reader,
            ),
            encryptMethod = encryptMethod ?: throw Util.missingProperty(
                "encryptMethod",
                "encryptMethod",
                reader
            ),
            username = username ?: throw Util.missingProperty(
                "username",
                "username",
                reader,
            ),
            password = password ?: throw Util.missingProperty(
                "password",
                "password",
                reader,
            ),
            proto = proto ?: throw Util.missingProperty(
                "proto",
                "proto",
                reader,
            ),
            ca = ca ?: throw Util.missingProperty(
                "ca",
                "ca",
                reader,
            ),
            cert = cert ?: throw Util.missingProperty(
                "cert",
                "cert",
                reader,
            ),
            priKey = priKey ?: throw Util.missingProperty(
                "priKey",
                "priKey",
                reader,
            ),
            tlsCrypt = tlsCrypt ?: throw Util.missingProperty(
                "tlsCrypt",
                "tlsCrypt",
                reader,
            )
        )
    }

    /**
     * Writes every field, in the same order as options, so the output carries each key that
     * fromJson requires and can be read back.
     */
    override fun toJson(writer: JsonWriter, value: RemoteNodeOvpnInfo?) {
        // A null value throws NullPointerException instead of writing JSON null. Callers who need
        // null output must wrap the adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Opens the object that endObject closes after the twelfth field.
        writer.beginObject()
        writer.name("nodeGroupUuid")
        stringAdapter.toJson(writer, value.nodeGroupUuid)
        writer.name("vpnType")
        intAdapter.toJson(writer, value.vpnType)
        writer.name("nodeIp")
        stringAdapter.toJson(writer, value.nodeIp)
        writer.name("nodePort")
        stringAdapter.toJson(writer, value.nodePort)
        writer.name("encryptMethod")
        stringAdapter.toJson(writer, value.encryptMethod)
        writer.name("username")
        stringAdapter.toJson(writer, value.username)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("proto")
        stringAdapter.toJson(writer, value.proto)
        writer.name("ca")
        stringAdapter.toJson(writer, value.ca)
        writer.name("cert")
        stringAdapter.toJson(writer, value.cert)
        writer.name("priKey")
        stringAdapter.toJson(writer, value.priKey)
        writer.name("tlsCrypt")
        stringAdapter.toJson(writer, value.tlsCrypt)
        writer.endObject()
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(RemoteNodeOvpnInfo) for logging. That text is 21
     * + 18 + 1 = 40 characters, which matches the builder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(40).apply {
            append("GeneratedJsonAdapter(")
            append("RemoteNodeOvpnInfo")
            append(')')
        }.toString()
    }
}
