/*
 * Reads and writes a ResponseOrderReport as a JSON object with "head" and "data" keys, handing
 * each value to a Moshi adapter that is fetched once in the constructor. fromJson walks the
 * object's names, matches each against the options table by index, and throws if either key is
 * missing or null. toJson writes both keys in a fixed order and rejects a null report.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResponseOrderReportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseOrderReport>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is "head" and 1 is "data".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("head", "data")

  private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
      moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "encData")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ResponseOrderReport").append(')') }

  public override fun fromJson(reader: JsonReader): ResponseOrderReport {
    var headData: CommonHeadData? = null
    var encData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unmatched name returns -1, so keys other than these two reach the skip branch below.
      when (reader.selectName(options)) {
        0 -> headData = commonHeadDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headData", "head", reader)
        1 -> encData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encData",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next key, so unknown
          // fields are ignored instead of breaking the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResponseOrderReport(
        headData = headData ?: throw Util.missingProperty("headData", "head", reader),
        encData = encData ?: throw Util.missingProperty("encData", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResponseOrderReport?) {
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
