package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteAppUpdateDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteAppUpdateData>() {
  /**
   * selectName returns the index into this list, so 0 means "debug" and 1 means "production".
   * Reordering it changes which branch runs.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

  /**
   * One adapter serves both fields because they share a type. "debug" is only the property name
   * used in error messages.
   */
  private val appUpdateContractAdapter: JsonAdapter<RemoteAppUpdateData.AppUpdateContract> =
      moshi.adapter(RemoteAppUpdateData.AppUpdateContract::class.java, emptySet(), "debug")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RemoteAppUpdateData").append(')')
    }

  override fun fromJson(reader: JsonReader): RemoteAppUpdateData {
    var debug: RemoteAppUpdateData.AppUpdateContract? = null
    var production: RemoteAppUpdateData.AppUpdateContract? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            debug = appUpdateContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
                "debug", reader)
        1 ->
            production = appUpdateContractAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("production", "production", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone leaves the value in the stream, so skipValue must follow before the
          // next name is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are detected only after the whole object is read. A key that appears twice keeps
    // its last value.
    return RemoteAppUpdateData(
        debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
        production = production ?: throw Util.missingProperty("production", "production", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteAppUpdateData?) {
    // Null is rejected rather than written as JSON null. Callers need nullSafe() for that.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("debug")
    appUpdateContractAdapter.toJson(writer, value.debug)
    writer.name("production")
    appUpdateContractAdapter.toJson(writer, value.production)
    writer.endObject()
  }
}
