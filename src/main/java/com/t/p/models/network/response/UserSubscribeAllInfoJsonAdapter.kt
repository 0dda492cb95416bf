/*
 * Reads and writes UserSubscribeAllInfo JSON, in which both keys are optional and either may be
 * null. fromJson records in a bit mask which keys appeared. When both appeared it calls the
 * primary constructor. Otherwise it calls the Kotlin synthetic defaults constructor through
 * reflection, so absent keys get their declared defaults. toJson writes both keys, nulls included.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserSubscribeAllInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserSubscribeAllInfo>() {
    /**
     * selectName returns the key's index here, 0 or 1, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscription", "reportStatus")

    private val nullableSubscriptionDataAdapter: JsonAdapter<SubscriptionData?> =
        moshi.adapter(SubscriptionData::class.java, emptySet(), "subscription")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "reportStatus")

    /**
     * Holds the reflective defaults constructor once it is first needed. It is volatile so other
     * threads see the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserSubscribeAllInfo>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UserSubscribeAllInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserSubscribeAllInfo {
        var subscription: SubscriptionData? = null
        var reportStatus: Int? = null
        // Each bit stays set while its key is absent, so the declared default applies: bit 0 is
        // "subscription", bit 1 "reportStatus".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is accepted and replaces the default.
                    subscription = nullableSubscriptionDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    reportStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, which means both keys were present. For
        // example, {"subscription":null,"reportStatus":4} clears both bits and takes this path.
        if (mask0 == 0xfffffffc.toInt()) {
            return UserSubscribeAllInfo(
                subscription = subscription,
                reportStatus = reportStatus
            )
        }
        // The constructor takes the two properties, an int mask and the default constructor
        // marker. For example, {"reportStatus":4} leaves mask0 at -3 with bit 0 still set, so
        // subscription falls back to its default null.
        val localConstructor: Constructor<UserSubscribeAllInfo> = this.constructorRef
            ?: UserSubscribeAllInfo::class.java.getDeclaredConstructor(
                SubscriptionData::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            subscription,
            reportStatus,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserSubscribeAllInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscription")
        nullableSubscriptionDataAdapter.toJson(writer, value_.subscription)
        writer.name("reportStatus")
        nullableIntAdapter.toJson(writer, value_.reportStatus)
        writer.endObject()
    }
}
