/*
 * Maps a JSON object with "debug" and "production" keys to RemoteH5HeaderInfo and back. Both
 * values go through one HeaderData adapter taken from the Moshi instance passed in.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteH5HeaderInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteH5HeaderInfo>() {
  /**
   * The order here sets the indexes that selectName returns: 0 for "debug" and 1 for "production".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("debug", 
      "production")

  /**
   * One adapter serves both fields, because both have the same type.
   */
  private val headerDataAdapter: JsonAdapter<RemoteH5HeaderInfo.HeaderData> =
      moshi.adapter(RemoteH5HeaderInfo.HeaderData::class.java, emptySet(), "debug")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RemoteH5HeaderInfo").append(')') }

  override fun fromJson(reader: JsonReader): RemoteH5HeaderInfo {
    // These stay null until their key is seen, which lets a missing key be told apart after the
    // loop. If a key appears twice, the later value replaces the earlier one.
    var debug: RemoteH5HeaderInfo.HeaderData? = null
    var production: RemoteH5HeaderInfo.HeaderData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for the key throws at once rather than leaving the field unset.
        0 -> debug = headerDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
            "debug", reader)
        1 -> production = headerDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production",
            "production", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are dropped, so extra fields in the payload do not fail
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws here. For example, `{"debug":{...}}` alone fails on
    // "production".
    return RemoteH5HeaderInfo(
        debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
        production = production ?: throw Util.missingProperty("production", "production", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteH5HeaderInfo?) {
    // Null is rejected here, so a nullable value needs the nullSafe wrapper.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("debug")
    headerDataAdapter.toJson(writer, value_.debug)
    writer.name("production")
    headerDataAdapter.toJson(writer, value_.production)
    writer.endObject()
  }
}
