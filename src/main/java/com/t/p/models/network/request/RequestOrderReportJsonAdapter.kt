/*
 * Converts RequestOrderReport to and from a JSON object whose eleven keys match its property
 * names. fromJson walks the object once and matches each key by its position in the options list
 * to a nullable local. It builds the report only after the object closes, so every key is required
 * and none may be null. toJson writes all eleven keys in declaration order through one shared
 * adapter per value type, each obtained from the Moshi instance when the adapter is constructed.
 */
package com.t.p.models.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// Moshi adapter that reads and writes RequestOrderReport as a JSON object.
public class RequestOrderReportJsonAdapter(moshi: Moshi) : JsonAdapter<RequestOrderReport>() {
  /**
   * Each name's index in this list is the number the when in fromJson matches, so reordering it
   * without renumbering the branches stores values in the wrong fields; for example, orderType is
   * the seventh name and so arrives as 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("startTime", "endTime",
      "sendDataTraffic", "receiveDataTraffic", "nodeIp", "nodePort", "orderType", "requestId",
      "purchaseToken", "subscriptionId", "orderId")

  /**
   * Built once and reused for all four long fields; the last argument is only the field name Moshi
   * uses in its error message if the lookup fails.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "startTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nodeIp")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "orderType")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RequestOrderReport").append(')') }

  public override fun fromJson(reader: JsonReader): RequestOrderReport {
    // Locals start as null to mark a key not yet seen; if a key appears twice, the later value
    // overwrites the earlier one.
    var startTime: Long? = null
    var endTime: Long? = null
    var sendDataTraffic: Long? = null
    var receiveDataTraffic: Long? = null
    var nodeIp: String? = null
    var nodePort: String? = null
    var orderType: Int? = null
    var requestId: String? = null
    var purchaseToken: String? = null
    var subscriptionId: String? = null
    var orderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not in the list.
      when (reader.selectName(options)) {
        // A JSON null for a field is rejected with an exception instead of being stored, which
        // keeps null meaning only "absent" for the checks after the loop.
        0 -> startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)

        1 -> endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)

        2 -> sendDataTraffic = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sendDataTraffic", "sendDataTraffic", reader)

        3 -> receiveDataTraffic = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("receiveDataTraffic", "receiveDataTraffic", reader)

        4 -> nodeIp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nodeIp",
            "nodeIp", reader)

        5 -> nodePort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nodePort",
            "nodePort", reader)

        6 -> orderType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
            "orderType", reader)

        7 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "requestId", reader)

        8 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "purchaseToken", "purchaseToken", reader)

        9 -> subscriptionId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("subscriptionId", "subscriptionId", reader)

        10 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "orderId", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays and objects included, so input such
          // as {"orderId":"a","extra":{"x":1}} still parses past extra.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order, so the first missing key in declaration order is the one
    // reported; for input holding only orderId, the error names startTime.
    return RequestOrderReport(
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        sendDataTraffic = sendDataTraffic ?: throw Util.missingProperty("sendDataTraffic",
            "sendDataTraffic", reader),
        receiveDataTraffic = receiveDataTraffic ?: throw
            Util.missingProperty("receiveDataTraffic", "receiveDataTraffic", reader),
        nodeIp = nodeIp ?: throw Util.missingProperty("nodeIp", "nodeIp", reader),
        nodePort = nodePort ?: throw Util.missingProperty("nodePort", "nodePort", reader),
        orderType = orderType ?: throw Util.missingProperty("orderType", "orderType", reader),
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
            "purchaseToken", reader),
        subscriptionId = subscriptionId ?: throw Util.missingProperty("subscriptionId",
            "subscriptionId", reader),
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RequestOrderReport?) {
    // Only non-null reports can be written; a caller needing to write null must use nullSafe(), as
    // the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eleven keys are written every time, in the same order as the properties, since none of
    // them are optional.
    writer.beginObject()
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.name("sendDataTraffic")
    longAdapter.toJson(writer, value_.sendDataTraffic)
    writer.name("receiveDataTraffic")
    longAdapter.toJson(writer, value_.receiveDataTraffic)
    writer.name("nodeIp")
    stringAdapter.toJson(writer, value_.nodeIp)
    writer.name("nodePort")
    stringAdapter.toJson(writer, value_.nodePort)
    writer.name("orderType")
    intAdapter.toJson(writer, value_.orderType)
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("purchaseToken")
    stringAdapter.toJson(writer, value_.purchaseToken)
    writer.name("subscriptionId")
    stringAdapter.toJson(writer, value_.subscriptionId)
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.endObject()
  }
}
