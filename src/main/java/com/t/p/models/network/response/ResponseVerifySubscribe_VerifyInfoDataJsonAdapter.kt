/*
 * Converts ResponseVerifySubscribe.VerifyInfoData to and from a JSON object with a nullable
 * "verifyStatus" boolean and a nullable "msgCode" integer. fromJson records which keys appeared in
 * a bitmask. If both appeared, it calls the primary constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor, so the class's own default values fill the absent keys. That
 * constructor is looked up by reflection once and cached in a volatile field.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseVerifySubscribe_VerifyInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResponseVerifySubscribe.VerifyInfoData>() {

    /**
     * Volatile makes the cached constructor visible to other threads. Concurrent first calls may
     * each look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseVerifySubscribe.VerifyInfoData>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "verifyStatus",
        "msgCode",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "verifyStatus")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "msgCode")

    override fun toString(): String =
        "GeneratedJsonAdapter(ResponseVerifySubscribe.VerifyInfoData)"

    override fun fromJson(reader: JsonReader): ResponseVerifySubscribe.VerifyInfoData {
        reader.beginObject()
        var verifyStatus: Boolean? = null
        var msgCode: Int? = null
        // Each bit cleared marks a property that was present in the JSON.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    verifyStatus = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 0 marks verifyStatus as present. An explicit JSON null still
                    // clears the bit, so null replaces the default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    msgCode = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 1 marks msgCode as present, with the same rule for an explicit
                    // null.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 and 1 of -1 leaves ...11111100, which is -4, meaning both keys were
        // seen. If only msgCode was present, the mask is -1 and ~2 = -3, so the defaults path
        // below runs.
        if (mask == -4) {
            return ResponseVerifySubscribe.VerifyInfoData(
                verifyStatus = verifyStatus,
                msgCode = msgCode,
            )
        }
        // Some properties were absent: use the synthetic defaults constructor.
        val localConstructor: Constructor<ResponseVerifySubscribe.VerifyInfoData> =
            this.constructorRef
                ?: ResponseVerifySubscribe.VerifyInfoData::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // In the mask, each set bit tells the synthetic constructor to use that parameter's
        // default. For mask -3, bit 0 is set, so verifyStatus gets its default. The trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(verifyStatus, msgCode, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ResponseVerifySubscribe.VerifyInfoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verifyStatus")
        // Null property values are passed to the adapters as null; the writer's own settings
        // decide how they are emitted.
        nullableBooleanAdapter.toJson(writer, value.verifyStatus)
        writer.name("msgCode")
        nullableIntAdapter.toJson(writer, value.msgCode)
        writer.endObject()
    }
}
