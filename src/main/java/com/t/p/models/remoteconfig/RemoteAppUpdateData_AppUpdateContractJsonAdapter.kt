package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteAppUpdateData_AppUpdateContractJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RemoteAppUpdateData.AppUpdateContract>() {
  /**
   * Indices 0, 1 and 2 in fromJson follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "updateType",
      "skipVerCode")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enable")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "updateType")

  /**
   * The boxed Int class is used because a generic List cannot hold primitive ints.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "skipVerCode")

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("RemoteAppUpdateData.AppUpdateContract").append(')')
    }

  override fun fromJson(reader: JsonReader): RemoteAppUpdateData.AppUpdateContract {
    var enable: Boolean? = null
    var updateType: Int? = null
    var skipVerCode: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here. A key that is absent fails after the loop instead.
        0 ->
            enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
                reader)
        1 ->
            updateType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateType",
                "updateType", reader)
        // An empty list is accepted. Only a null or absent skipVerCode fails.
        2 ->
            skipVerCode = listOfIntAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("skipVerCode", "skipVerCode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, so extra fields in the remote config do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three fields are required. A key seen twice keeps its last value.
    return RemoteAppUpdateData.AppUpdateContract(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
        updateType = updateType ?: throw Util.missingProperty("updateType", "updateType", reader),
        skipVerCode = skipVerCode ?: throw Util.missingProperty("skipVerCode", "skipVerCode",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteAppUpdateData.AppUpdateContract?) {
    // Null values throw. Wrap the adapter with nullSafe() to emit JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("updateType")
    intAdapter.toJson(writer, value.updateType)
    writer.name("skipVerCode")
    listOfIntAdapter.toJson(writer, value.skipVerCode)
    writer.endObject()
  }
}
