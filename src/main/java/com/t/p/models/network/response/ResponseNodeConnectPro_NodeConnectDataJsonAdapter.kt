/*
 * Converts ResponseNodeConnectPro.NodeConnectData to and from a flat JSON object of twelve keys:
 * an Int vpnType, ten required strings and an optional Long lastUpdate. fromJson collects each key
 * into a local and records in the bit mask mask0 whether lastUpdate appeared. It then calls either
 * the primary constructor or, by reflection, Kotlin's defaults-handling constructor, which is
 * looked up once and cached in constructorRef. toJson writes all twelve keys back in the order of
 * options.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseNodeConnectPro_NodeConnectDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseNodeConnectPro.NodeConnectData>() {
  /**
   * Positions here are fromJson's branch numbers, from 0 for "vpnType" to 11 for "lastUpdate".
   * They must stay in step with the when branches and the constructor's parameter order, since bit
   * 11 of mask0 stands for parameter 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vpnType", "nodeIp",
      "nodePort", "encryptMethod", "username", "password", "proto", "ca", "cert", "priKey",
      "tlsCrypt", "lastUpdate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "vpnType")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "nodeIp")

  /**
   * Long::class.javaObjectType requests the boxed Long adapter, so lastUpdate is read and written
   * as a Long? rather than a primitive.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "lastUpdate")

  @Volatile
  private var constructorRef: Constructor<ResponseNodeConnectPro.NodeConnectData>? = null

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ResponseNodeConnectPro.NodeConnectData").append(')')
      }

  public override fun fromJson(reader: JsonReader): ResponseNodeConnectPro.NodeConnectData {
    var vpnType: Int? = null
    var nodeIp: String? = null
    var nodePort: String? = null
    var encryptMethod: String? = null
    var username: String? = null
    var password: String? = null
    var proto: String? = null
    var ca: String? = null
    var cert: String? = null
    var priKey: String? = null
    var tlsCrypt: String? = null
    var lastUpdate: Long? = null
    // Every bit starts set, meaning "use the default"; only bit 11, for lastUpdate, is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For every required key, an explicit JSON null throws unexpectedNull immediately, and a
        // repeated key overwrites the earlier value.
        0 -> {
          vpnType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpnType", "vpnType",
              reader)
        }
        1 -> {
          nodeIp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nodeIp", "nodeIp",
              reader)
        }
        2 -> {
          nodePort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nodePort",
              "nodePort", reader)
        }
        3 -> {
          encryptMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptMethod",
              "encryptMethod", reader)
        }
        4 -> {
          username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
              "username", reader)
        }
        5 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        6 -> {
          proto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proto", "proto",
              reader)
        }
        7 -> {
          ca = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ca", "ca", reader)
        }
        8 -> {
          cert = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cert", "cert", reader)
        }
        9 -> {
          priKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priKey", "priKey",
              reader)
        }
        10 -> {
          tlsCrypt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tlsCrypt",
              "tlsCrypt", reader)
        }
        // Any occurrence of the key, even with a null value, clears bit 11, so an explicit null is
        // kept as null rather than replaced by the default.
        11 -> {
          lastUpdate = nullableLongAdapter.fromJson(reader)
          // This is nullable
          mask0 = mask0 and 0xfffff7ff.toInt() // == 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object ending in "lastUpdate": null leaves mask0 at 0xfffff7ff, so the primary
    // constructor gets null. If the key is absent, mask0 stays -1 and the else branch runs.
    if (mask0 == 0xfffff7ff.toInt()) {
      // Required properties are checked only here, after endObject, so a missing key is reported
      // once the whole object has been consumed.
      return ResponseNodeConnectPro.NodeConnectData(
          vpnType = vpnType ?: throw Util.missingProperty("vpnType", "vpnType", reader),
          nodeIp = nodeIp ?: throw Util.missingProperty("nodeIp", "nodeIp", reader),
          nodePort = nodePort ?: throw Util.missingProperty("nodePort", "nodePort", reader),
          encryptMethod = encryptMethod ?: throw Util.missingProperty("encryptMethod",
              "encryptMethod", reader),
          username = username ?: throw Util.missingProperty("username", "username", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          proto = proto ?: throw Util.missingProperty("proto", "proto", reader),
          ca = ca ?: throw Util.missingProperty("ca", "ca", reader),
          cert = cert ?: throw Util.missingProperty("cert", "cert", reader),
          priKey = priKey ?: throw Util.missingProperty("priKey", "priKey", reader),
          tlsCrypt = tlsCrypt ?: throw Util.missingProperty("tlsCrypt", "tlsCrypt", reader),
          lastUpdate = lastUpdate
      )
    } else {
      // The signature is the twelve property types followed by the Int mask and the marker type.
      // Concurrent first calls may each do the lookup, and whichever result is stored last is the
      // one reused.
      val localConstructor: Constructor<ResponseNodeConnectPro.NodeConnectData> =
          this.constructorRef ?:
          ResponseNodeConnectPro.NodeConnectData::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passing mask0 with bit 11 still set tells this constructor to ignore the supplied null
      // lastUpdate and use the declared default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          vpnType ?: throw Util.missingProperty("vpnType", "vpnType", reader),
          nodeIp ?: throw Util.missingProperty("nodeIp", "nodeIp", reader),
          nodePort ?: throw Util.missingProperty("nodePort", "nodePort", reader),
          encryptMethod ?: throw Util.missingProperty("encryptMethod", "encryptMethod", reader),
          username ?: throw Util.missingProperty("username", "username", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          proto ?: throw Util.missingProperty("proto", "proto", reader),
          ca ?: throw Util.missingProperty("ca", "ca", reader),
          cert ?: throw Util.missingProperty("cert", "cert", reader),
          priKey ?: throw Util.missingProperty("priKey", "priKey", reader),
          tlsCrypt ?: throw Util.missingProperty("tlsCrypt", "tlsCrypt", reader),
          lastUpdate,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ResponseNodeConnectPro.NodeConnectData?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and every key is written on each call.
    writer.beginObject()
    writer.name("vpnType")
    intAdapter.toJson(writer, value_.vpnType)
    writer.name("nodeIp")
    stringAdapter.toJson(writer, value_.nodeIp)
    writer.name("nodePort")
    stringAdapter.toJson(writer, value_.nodePort)
    writer.name("encryptMethod")
    stringAdapter.toJson(writer, value_.encryptMethod)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("proto")
    stringAdapter.toJson(writer, value_.proto)
    writer.name("ca")
    stringAdapter.toJson(writer, value_.ca)
    writer.name("cert")
    stringAdapter.toJson(writer, value_.cert)
    writer.name("priKey")
    stringAdapter.toJson(writer, value_.priKey)
    writer.name("tlsCrypt")
    stringAdapter.toJson(writer, value_.tlsCrypt)
    // lastUpdate is typed Long? and may be null here.
    writer.name("lastUpdate")
    nullableLongAdapter.toJson(writer, value_.lastUpdate)
    writer.endObject()
  }
}
