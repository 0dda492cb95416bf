/*
 * Reads and writes ResponseSubscribeDetail as a JSON object in which "head" is required and
 * non-null, while "data" may be null or absent. fromJson records in a bit mask whether "data" was
 * seen. If it was, fromJson calls the constructor directly. If not, it calls the synthetic
 * defaults constructor through reflection so that the declared default applies.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ResponseSubscribeDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseSubscribeDetail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("head", "data")

  private val commonHeadDataAdapter: JsonAdapter<CommonHeadData> =
      moshi.adapter(CommonHeadData::class.java, emptySet(), "headData")

  private val nullableStringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "encData")

  /**
   * Caches the reflective constructor. Volatile makes a lookup done on one thread visible to
   * others; if two threads race, each repeats the lookup harmlessly.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseSubscribeDetail>? = null

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ResponseSubscribeDetail").append(')') }

  public override fun fromJson(reader: JsonReader): ResponseSubscribeDetail {
    var headData: CommonHeadData? = null
    var encData: String? = null
    // Bit 1 (value 2) stands for encData, and a set bit means "use the default". At -1 every bit
    // is set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headData = commonHeadDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("headData", "head", reader)
        1 -> {
          encData = nullableStringAdapter.fromJson(reader)
          // Clearing bit 1 gives 0xfffffffd, which is -3. This marks "data" as present even when
          // its JSON value was null.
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
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResponseSubscribeDetail(
          headData = headData ?: throw Util.missingProperty("headData", "head", reader),
          encData = encData
      )
    }
    val localConstructor: Constructor<ResponseSubscribeDetail> = this.constructorRef ?:
        ResponseSubscribeDetail::class.java.getDeclaredConstructor(CommonHeadData::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The arguments follow the synthetic constructor's layout: the fields, then the mask, then a
    // null marker. When "data" is absent, mask0 stays -1, so encData receives its default.
    return localConstructor.newInstance(
        headData ?: throw Util.missingProperty("headData", "head", reader),
        encData,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResponseSubscribeDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("head")
    commonHeadDataAdapter.toJson(writer, value_.headData)
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.encData)
    writer.endObject()
  }
}
