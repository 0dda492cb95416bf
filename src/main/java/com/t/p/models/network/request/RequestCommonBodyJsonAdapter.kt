/*
 * Reads and writes RequestCommonBody as JSON while keeping its Kotlin default values. fromJson
 * clears one bit of an Int mask for each of the eight keys it reads. When all eight were seen it
 * calls the constructor directly. Otherwise it calls the synthetic default-argument constructor,
 * found by reflection once and cached in constructorRef, whose mask bits tell Kotlin which
 * defaults to fill in.
 */
package com.t.p.models.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestCommonBodyJsonAdapter constructor(moshi: Moshi) : JsonAdapter<RequestCommonBody>() {
    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing on
     * first use just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RequestCommonBody>? = null
    /**
     * The order fixes each index in fromJson and the bit it clears, index n clearing bit 1 shl n;
     * for example, timestamp at index 5 clears 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version_name", "version_code", "r", "l", "d", "timestamp", "pkg", "client_info")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version_name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): RequestCommonBody {
        var version_name: String? = null
        var version_code: String? = null
        var region: String? = null
        var language: String? = null
        var device: String? = null
        // The 0L placeholder is what reaches the default-argument constructor when the key is
        // absent; there the set 0x20 bit makes Kotlin ignore it and use
        // System.currentTimeMillis().
        var timestamp: Long? = 0L
        var packageName: String? = null
        var client_info: String? = null
        // Starts with all 32 bits set; only the low eight are ever cleared, so a fully read object
        // ends at 0xFFFFFF00, which is -256 as a signed Int.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version_name = stringAdapter.fromJson(reader)
                    if(version_name == null) {
                        throw Util.unexpectedNull("version_name", "version_name", reader)
                    }
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    version_code = stringAdapter.fromJson(reader)
                    if(version_code == null) {
                        throw Util.unexpectedNull("version_code", "version_code", reader)
                    }
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    region = stringAdapter.fromJson(reader)
                    if(region == null) {
                        throw Util.unexpectedNull("region", "r", reader)
                    }
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    language = stringAdapter.fromJson(reader)
                    if(language == null) {
                        throw Util.unexpectedNull("language", "l", reader)
                    }
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    device = stringAdapter.fromJson(reader)
                    if(device == null) {
                        throw Util.unexpectedNull("deviceName", "d", reader)
                    }
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if(timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    packageName = stringAdapter.fromJson(reader)
                    if(packageName == null) {
                        throw Util.unexpectedNull("pkg", "pkg", reader)
                    }
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    client_info = stringAdapter.fromJson(reader)
                    if(client_info == null) {
                        throw Util.unexpectedNull("client_info", "client_info", reader)
                    }
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the constructor directly; otherwise the set bits select the defaults
        if (mask == -256) {
            return RequestCommonBody(
                version_name as String,
                version_code as String,
                region as String,
                language as String,
                device as String,
                timestamp!!,
                packageName as String,
                client_info as String,
            )
        }
        // The lookup signature is the eight property types, the Int mask and
        // DefaultConstructorMarker; if the properties of RequestCommonBody change,
        // getDeclaredConstructor throws NoSuchMethodException until this list is updated.
        val localConstructor: Constructor<RequestCommonBody> = this.constructorRef
            ?: RequestCommonBody::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                Long::class.java, String::class.java, String::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Absent properties are still null here (timestamp 0L), and the constructor replaces each
        // one whose mask bit is set; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            version_name,
            version_code,
            region,
            language,
            device,
            timestamp,
            packageName,
            client_info,
            mask,
            null
        )
    }

    /**
     * All eight keys are always written, including values that came from defaults; a null body
     * throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, body: RequestCommonBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version_name")
        stringAdapter.toJson(writer, body.version_name)
        writer.name("version_code")
        stringAdapter.toJson(writer, body.version_code)
        writer.name("r")
        stringAdapter.toJson(writer, body.region)
        writer.name("l")
        stringAdapter.toJson(writer, body.language)
        writer.name("d")
        stringAdapter.toJson(writer, body.deviceName)
        writer.name("timestamp")
        longAdapter.toJson(writer, body.timestamp)
        writer.name("pkg")
        stringAdapter.toJson(writer, body.pkg)
        writer.name("client_info")
        stringAdapter.toJson(writer, body.client_info)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 equals the result's length: 21 for GeneratedJsonAdapter(, 17 for
        // RequestCommonBody and 1 for the parenthesis.
        return StringBuilder(39).run {
            append("GeneratedJsonAdapter(")
            append("RequestCommonBody")
            append(')')
            toString()
        }
    }

}
