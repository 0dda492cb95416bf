/*
 * Maps a JSON object with "debug" and "production" keys to RemoteLaunchH5ConfigByReferrer and
 * back. Both values are handled by one H5IconInfo adapter taken from the Moshi instance passed in.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteLaunchH5ConfigByReferrerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteLaunchH5ConfigByReferrer>() {
  /**
   * selectName returns 0 for "debug", 1 for "production", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("debug", 
      "production")

  /**
   * One adapter handles both fields, because they share the H5IconInfo type.
   */
  private val h5IconInfoAdapter: JsonAdapter<H5IconInfo> =
      moshi.adapter(H5IconInfo::class.java, emptySet(), "debug")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RemoteLaunchH5ConfigByReferrer").append(')') }

  override fun fromJson(reader: JsonReader): RemoteLaunchH5ConfigByReferrer {
    // Null means the key has not been seen yet. If a key repeats, the later value replaces the
    // earlier one.
    var debug: H5IconInfo? = null
    var production: H5IconInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for the key throws at once.
        0 -> debug = h5IconInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
            "debug", reader)
        1 -> production = h5IconInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("production",
            "production", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their whole value, so new server fields do not
          // break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws here. For example, `{"production":{...}}` fails on "debug".
    return RemoteLaunchH5ConfigByReferrer(
        debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
        production = production ?: throw Util.missingProperty("production", "production", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteLaunchH5ConfigByReferrer?) {
    // A null value is rejected, so callers must wrap the adapter with nullSafe to write null.
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("debug")
    h5IconInfoAdapter.toJson(writer, value_.debug)
    writer.name("production")
    h5IconInfoAdapter.toJson(writer, value_.production)
    writer.endObject()
  }
}
