/*
 * Converts between JSON and RemoteCountryVpnConfig.CountryVpnConfig, reading a string "default"
 * plus two string arrays, "ovpn" and "ipsec". Keys may arrive in any order and unknown ones are
 * skipped. Values are held in nullable locals until the object ends and only then is the config
 * built, so the object must contain all three keys. Writing emits the three keys in a fixed order.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteCountryVpnConfig_CountryVpnConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteCountryVpnConfig.CountryVpnConfig>() {
    /**
     * Positions 0, 1 and 2 map to the three branches in fromJson, so reordering these names would
     * swap the fields they fill.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("default", "ovpn", "ipsec")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "default")

    /**
     * Built with Types.newParameterizedType so Moshi can look up an adapter for List<String>, and
     * both array fields share it.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "supportOvpn")

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("RemoteCountryVpnConfig.CountryVpnConfig")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCountryVpnConfig.CountryVpnConfig {
        var default: String? = null
        var supportOvpn: List<String>? = null
        var supportIpsec: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> default = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("default", "default", reader)
                // An empty array is accepted and gives an empty list; only a JSON null throws.
                1 -> supportOvpn = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supportOvpn", "ovpn", reader)
                2 -> supportIpsec = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supportIpsec", "ipsec", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped together with the name so the next pass of the loop
                    // starts at a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"default":"ovpn","ovpn":[],"ipsec":["JP"]} builds a config, while the same
        // object without "ipsec" throws missingProperty for supportIpsec.
        return RemoteCountryVpnConfig.CountryVpnConfig(
            default = default ?: throw Util.missingProperty("default", "default", reader),
            supportOvpn = supportOvpn ?: throw Util.missingProperty("supportOvpn", "ovpn", reader),
            supportIpsec = supportIpsec ?: throw Util.missingProperty("supportIpsec", "ipsec",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteCountryVpnConfig.CountryVpnConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys are written as default, ovpn, ipsec regardless of the order they were read in.
        writer.beginObject()
        writer.name("default")
        stringAdapter.toJson(writer, value.default)
        writer.name("ovpn")
        listOfStringAdapter.toJson(writer, value.supportOvpn)
        writer.name("ipsec")
        listOfStringAdapter.toJson(writer, value.supportIpsec)
        writer.endObject()
    }
}
