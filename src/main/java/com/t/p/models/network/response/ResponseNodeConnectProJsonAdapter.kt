/*
 * Converts ResponseNodeConnectPro to and from a JSON object whose keys "head" and "data" map to
 * the properties headData and encData. fromJson reads the object key by key through the two
 * delegate adapters and builds the value only after the object is closed. toJson writes both keys
 * in that same order.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseNodeConnectProJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseNodeConnectPro>() {
  /**
   * Indices here are the branch numbers in fromJson's when: 0 is "head" and 1 is "data", so
   * reordering the names means reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("head", "data")

  private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
      moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "encData")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ResponseNodeConnectPro").append(')') }

  public override fun fromJson(reader: JsonReader): ResponseNodeConnectPro {
    var headData: CommonHeadData? = null
    var encData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for either key throws
      // at once, while an absent key is only found after endObject.
      when (reader.selectName(options)) {
        0 -> headData = commonHeadDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headData",
            "head", reader)
        1 -> encData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encData",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either missing key throws here, naming both the property and its JSON key.
    return ResponseNodeConnectPro(
        headData = headData ?: throw Util.missingProperty("headData", "head", reader),
        encData = encData ?: throw Util.missingProperty("encData", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResponseNodeConnectPro?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("head")
    commonHeadDataAdapter.toJson(writer, value_.headData)
    writer.name("data")
    stringAdapter.toJson(writer, value_.encData)
    writer.endObject()
  }
}
