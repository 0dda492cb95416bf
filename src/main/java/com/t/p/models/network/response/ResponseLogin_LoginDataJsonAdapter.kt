/*
 * Converts between LoginData and a JSON object with the string keys sessionId and userId, in both
 * directions, using one shared String adapter for both values. Reading makes one pass over the
 * object's keys, fills two local slots, and builds LoginData only after the object is closed, so
 * both keys must be present and non-null. Writing always emits sessionId first and then userId.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.t.p.models.network.response.ResponseLogin.LoginData
import com.squareup.moshi.internal.Util
import java.util.Objects

class ResponseLogin_LoginDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginData>() {

    /**
     * A name's position in this list is the index that selectName reports, so 0 means sessionId
     * and 1 means userId; reordering these names requires matching changes to the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "userId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sessionId")

    override fun toString(): String {
        // A capacity of 45 is exactly the length of the label built here: 21 characters for the
        // prefix, 23 for the type name and 1 for the closing parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("ResponseLogin.LoginData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LoginData {
        var sessionId: String? = null
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unrecognised key yields -1 and is skipped together with its value. If a known key
            // appears twice, the second value overwrites the first, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull("sessionId", "sessionId", reader)
                    }
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "userId", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so they only fire when a key never appeared at all;
        // for example, {"userId":"u1"} fails here with a missing-property error for sessionId.
        if (sessionId == null) {
            throw Util.missingProperty("sessionId", "sessionId", reader)
        }
        if (userId == null) {
            throw Util.missingProperty("userId", "userId", reader)
        }
        return LoginData(sessionId, userId)
    }

    override fun toJson(writer: JsonWriter, data: LoginData?) {
        // A null LoginData throws here instead of being written as JSON null; callers that need
        // null output must wrap this adapter with nullSafe().
        Objects.requireNonNull(data, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, data!!.sessionId)
        writer.name("userId")
        stringAdapter.toJson(writer, data.userId)
        writer.endObject()
    }
}
