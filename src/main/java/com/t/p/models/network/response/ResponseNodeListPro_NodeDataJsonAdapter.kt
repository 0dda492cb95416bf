/*
 * Converts a NodeData to and from a flat JSON object with six required strings, two required ints
 * and two optional nullable numbers. The JSON key "nodeGroupUuid" feeds the nodeUuid property in
 * both directions, and every other key matches its property name. fromJson rejects explicit nulls
 * for required fields as they are read and checks for missing ones after the object closes. A bit
 * mask over the two optional fields picks either the primary constructor or a cached reflective
 * constructor that fills defaults. toJson writes all ten keys in a fixed order.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ResponseNodeListPro_NodeDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<ResponseNodeListPro.NodeData>() {
  /**
   * Each name's position is the index selectName returns, so the when branches below depend on
   * this order; index 0 is "nodeGroupUuid".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nodeGroupUuid",
      "title",
      "icon",
      "region",
      "country",
      "city",
      "nodeType",
      "vpnType",
      "profileId",
      "roundTripTime")

  /**
   * One String adapter serves all six string fields, and one Int adapter serves both int fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(),
      "nodeUuid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(),
      "nodeType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "profileId")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "roundTripTime")

  /**
   * Cached after the first lookup of the defaults constructor and volatile so other threads see
   * it; concurrent first calls may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseNodeListPro.NodeData>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ResponseNodeListPro.NodeData").append(')') }

  override fun fromJson(reader: JsonReader): ResponseNodeListPro.NodeData {
    var nodeUuid: String? = null
    var title: String? = null
    var icon: String? = null
    var region: String? = null
    var country: String? = null
    var city: String? = null
    var nodeType: Int? = null
    var vpnType: Int? = null
    var profileId: Long? = null
    var roundTripTime: Int? = null
    // Starts with all bits set. Bit 8 (0x100) is cleared when "profileId" is read and bit 9
    // (0x200) when "roundTripTime" is read, even if the value is JSON null. If a key repeats, the
    // later value wins.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            nodeUuid = stringAdapter.fromJson(reader)
            // A present but null required value fails here with both the property and JSON names;
            // an absent one fails later through missingProperty.
            if (nodeUuid == null) {
                throw Util.unexpectedNull("nodeUuid",
          "nodeGroupUuid", reader)
            }
        }  // 解析 nodeGroupUuid

        1 -> {
            title = stringAdapter.fromJson(reader)
            if (title == null) {
                throw Util.unexpectedNull("title",
          "title", reader)
            }
        }
        2 -> {
            icon = stringAdapter.fromJson(reader)
            if (icon == null) {
                throw Util.unexpectedNull("icon",
          "icon", reader)
            }
        }
        3 -> {
            region = stringAdapter.fromJson(reader)
            if (region == null) {
                throw Util.unexpectedNull("region",
          "region", reader)
            }
        }
        4 -> {
            country = stringAdapter.fromJson(reader)
            if (country == null) {
                throw Util.unexpectedNull("country",
          "country", reader)
            }
        }
        5 -> {
            city = stringAdapter.fromJson(reader)
            if (city == null) {
                throw Util.unexpectedNull("city",
          "city", reader)
            }
        }
        6 -> {
            nodeType = intAdapter.fromJson(reader)
            if (nodeType == null) {
                throw Util.unexpectedNull("nodeType",
          "nodeType", reader)
            }
        }
        7 -> {
            vpnType = intAdapter.fromJson(reader)
            if (vpnType == null) {
                throw Util.unexpectedNull("vpnType",
          "vpnType", reader)
            }
        }
        // The nullable adapter accepts null, and that null is kept instead of the constructor
        // default.
        8 -> {
          profileId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()  // 标记可选字段
        }
        9 -> {
          roundTripTime = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()  // 标记可选字段
        }

      -1 -> {
        // 忽略未知字段
        reader.skipName()
        // Skipping the value as well as the name keeps the reader on the next key, so unknown keys
        // are ignored.
        reader.skipValue()
      }
    }
}
    reader.endObject()
    // -0x301 is -1 with bits 8 and 9 cleared, so both optional keys were seen. Example: JSON with
    // only "profileId" leaves mask0 at -0x101, so the else branch runs and bit 9 tells the
    // constructor to use the default roundTripTime.
    if (mask0 == -0x301) {
      // 字段齐全，使用常规方式构造对象
      @Suppress("UNCHECKED_CAST")
      return ResponseNodeListPro.NodeData(
        nodeUuid ?: throw Util.missingProperty("nodeUuid",
          "nodeGroupUuid", reader),
        title ?: throw Util.missingProperty("title", "title",
          reader),
        icon ?: throw Util.missingProperty("icon", "icon", reader),
        region ?: throw Util.missingProperty("region", "region",
          reader),
        country
                ?: throw Util.missingProperty("country",
          "country", reader),
        city ?: throw Util.missingProperty("city", "city", reader),
        nodeType
                ?: throw Util.missingProperty("nodeType",
          "nodeType", reader),
        vpnType ?: throw Util.missingProperty("vpnType", "vpnType",
          reader),
        profileId, roundTripTime,
      )
    } else {
      // The parameters are the primary constructor's types plus an int mask and the marker type,
      // the shape Kotlin gives constructors with default values. If the properties change and this
      // list does not, getDeclaredConstructor throws NoSuchMethodException.
      val localConstructor = constructorRef ?:
        ResponseNodeListPro.NodeData::class.java.getDeclaredConstructor(
          String::class.java,  // nodeUuid
          String::class.java,  // title
          String::class.java,  // icon
          String::class.java,  // region
          String::class.java,  // country
          String::class.java,  // city
          Int::class.javaPrimitiveType,  // nodeType
          Int::class.javaPrimitiveType,  // vpnType
          Long::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,  // mask
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
      // Required values are still checked here because the mask covers only the optional fields.
      return localConstructor.newInstance(
        nodeUuid ?: throw Util.missingProperty("nodeUuid", "nodeGroupUuid", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        icon ?: throw Util.missingProperty("icon", "icon", reader),
        region ?: throw Util.missingProperty("region", "region", reader),
        country ?: throw Util.missingProperty("country", "country", reader),
        city ?: throw Util.missingProperty("city", "city", reader),
        nodeType ?: throw Util.missingProperty("nodeType", "nodeType", reader),
        vpnType ?: throw Util.missingProperty("vpnType", "vpnType", reader),
        profileId,
        roundTripTime,
        mask0,
        null,  // Constructor Marker
      )
    }
  }

  /**
   * A null value is refused rather than written as JSON null; nullSafe() is needed for that.
   */
  override fun toJson(writer: JsonWriter, `value_`: ResponseNodeListPro.NodeData?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nodeGroupUuid")
    stringAdapter.toJson(writer, `value_`.nodeUuid)
    writer.name("title")
    stringAdapter.toJson(writer, `value_`.title)
    writer.name("icon")
    stringAdapter.toJson(writer, `value_`.icon)
    writer.name("region")
    stringAdapter.toJson(writer, `value_`.region)
    writer.name("country")
    stringAdapter.toJson(writer, `value_`.country)
    writer.name("city")
    stringAdapter.toJson(writer, `value_`.city)
    writer.name("nodeType")
    intAdapter.toJson(writer, `value_`.nodeType)
    writer.name("vpnType")
    intAdapter.toJson(writer, `value_`.vpnType)
    writer.name("profileId")
    nullableLongAdapter.toJson(writer, `value_`.profileId)
    writer.name("roundTripTime")
    nullableIntAdapter.toJson(writer, `value_`.roundTripTime)
    writer.endObject()
  }
}
