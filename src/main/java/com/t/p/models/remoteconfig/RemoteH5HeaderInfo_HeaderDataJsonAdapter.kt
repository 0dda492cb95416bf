/*
 * Maps a JSON object with "enable" and "acceptLanguage" keys to HeaderData and back. It reads keys
 * in any order, keeps the value of each known key, and skips the rest. Only after the closing
 * brace does it check that both keys were present and build the object.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteH5HeaderInfo_HeaderDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteH5HeaderInfo.HeaderData>() {
  /**
   * Index 0 is "enable" and index 1 is "acceptLanguage", matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", 
      "acceptLanguage")

  /**
   * The Boolean and String adapters come from the Moshi instance, so any custom adapters
   * registered there apply.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enable")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "acceptLanguage")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RemoteH5HeaderInfo.HeaderData").append(')') }

  override fun fromJson(reader: JsonReader): RemoteH5HeaderInfo.HeaderData {
    // Nullable holders record whether each key was seen. A duplicate key overwrites the earlier
    // value.
    var enable: Boolean? = null
    var acceptLanguage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // `"enable": null` throws instead of defaulting to false.
        0 -> enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
            "enable", reader)
        1 -> acceptLanguage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptLanguage",
            "acceptLanguage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value consumes whole nested objects or arrays under an unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either key missing throws. For example, `{"enable":true}` fails with acceptLanguage missing.
    return RemoteH5HeaderInfo.HeaderData(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
        acceptLanguage = acceptLanguage ?: throw Util.missingProperty("acceptLanguage",
            "acceptLanguage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteH5HeaderInfo.HeaderData?) {
    // A null value throws, so a nullable value must be wrapped with nullSafe first.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value_.enable)
    writer.name("acceptLanguage")
    stringAdapter.toJson(writer, value_.acceptLanguage)
    writer.endObject()
  }
}
