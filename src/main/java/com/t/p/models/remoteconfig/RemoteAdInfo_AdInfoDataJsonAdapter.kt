/*
 * Reads and writes RemoteAdInfo.AdInfoData as a flat JSON object of seven required keys: two
 * strings, two booleans and three longs. Three adapters, one per value type, come from Moshi at
 * construction and are reused for every key of that type. fromJson gathers each value into a
 * nullable local and skips unknown keys. Only after the object closes does it check that all seven
 * keys were seen, and then it builds the result. toJson writes the seven keys in the same order as
 * the options list.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteAdInfo_AdInfoDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoteAdInfo.AdInfoData>() {
    /**
     * Each name's position here is its branch number in fromJson's when, so reordering this list
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adName", "adUnit", "show", "duration", "checkAdExpired", "fakeAdAbandon", "preLoad"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "adName"
    )

    /**
     * javaPrimitiveType requests the primitive boolean adapter, and the !! cannot fail for
     * Boolean, which has a primitive counterpart.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "show"
    )

    /**
     * Serves duration, checkAdExpired and fakeAdAbandon alike.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "duration"
    )

    override fun fromJson(reader: JsonReader): RemoteAdInfo.AdInfoData {
        reader.beginObject()

        var adName: String? = null
        var adUnit: String? = null
        var show: Boolean? = null
        var duration: Long? = null
        var checkAdExpired: Long? = null
        var fakeAdAbandon: Long? = null
        var preLoad: Boolean? = null

        while (reader.hasNext()) {
            // For example, {"adName":"a","extra":1} matches index 0 for adName and -1 for extra,
            // whose name and value are skipped. The later checks then fail on the missing adUnit.
            when (reader.selectName(options)) {
                0 -> {
                    adName = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here, naming the key. This is separate from the
                    // missing-key failure after the loop, while a duplicate key simply overwrites
                    // the earlier value.
                    adName ?: throw Util.unexpectedNull("adName", "adName", reader)
                }
                1 -> {
                    adUnit = stringAdapter.fromJson(reader)
                    adUnit ?: throw Util.unexpectedNull("adUnit", "adUnit", reader)
                }
                2 -> {
                    show = booleanAdapter.fromJson(reader)
                    show ?: throw Util.unexpectedNull("show", "show", reader)
                }
                3 -> {
                    duration = longAdapter.fromJson(reader)
                    duration ?: throw Util.unexpectedNull("duration", "duration", reader)
                }
                4 -> {
                    checkAdExpired = longAdapter.fromJson(reader)
                    checkAdExpired ?: throw Util.unexpectedNull("checkAdExpired", "checkAdExpired", reader)
                }
                5 -> {
                    fakeAdAbandon = longAdapter.fromJson(reader)
                    fakeAdAbandon ?: throw Util.unexpectedNull("fakeAdAbandon", "fakeAdAbandon", reader)
                }
                6 -> {
                    preLoad = booleanAdapter.fromJson(reader)
                    preLoad ?: throw Util.unexpectedNull("preLoad", "preLoad", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Validate all required fields
        adName ?: throw Util.missingProperty("adName", "adName", reader)
        adUnit ?: throw Util.missingProperty("adUnit", "adUnit", reader)
        show ?: throw Util.missingProperty("show", "show", reader)
        duration ?: throw Util.missingProperty("duration", "duration", reader)
        checkAdExpired ?: throw Util.missingProperty("checkAdExpired", "checkAdExpired", reader)
        fakeAdAbandon ?: throw Util.missingProperty("fakeAdAbandon", "fakeAdAbandon", reader)
        preLoad ?: throw Util.missingProperty("preLoad", "preLoad", reader)

        // After the checks above, every local is smart-cast to non-null. The arguments bind by
        // position, so this order must match AdInfoData's constructor parameters.
        return RemoteAdInfo.AdInfoData(
            adName, adUnit, show, duration, checkAdExpired, fakeAdAbandon, preLoad
        )
    }

    /**
     * Callers that need to write null must wrap this adapter with nullSafe(). Each Long and
     * Boolean is written through its primitive adapter as a JSON number or literal.
     */
    override fun toJson(writer: JsonWriter, value: RemoteAdInfo.AdInfoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("adName")
        stringAdapter.toJson(writer, value.adName)

        writer.name("adUnit")
        stringAdapter.toJson(writer, value.adUnit)

        writer.name("show")
        booleanAdapter.toJson(writer, value.show)

        writer.name("duration")
        longAdapter.toJson(writer, value.duration)

        writer.name("checkAdExpired")
        longAdapter.toJson(writer, value.checkAdExpired)

        writer.name("fakeAdAbandon")
        longAdapter.toJson(writer, value.fakeAdAbandon)

        writer.name("preLoad")
        booleanAdapter.toJson(writer, value.preLoad)

        writer.endObject()
    }

    /**
     * The capacity of 45 is 21 characters for "GeneratedJsonAdapter(", 23 for
     * "RemoteAdInfo.AdInfoData" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RemoteAdInfo.AdInfoData").append(')')
    }
}
