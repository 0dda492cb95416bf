/*
 * Reads and writes a DetailData as a JSON object with a required "nodes" list and an optional
 * "products" list, handing each list to a Moshi adapter for its element type. fromJson records in
 * a bit mask whether the optional field appeared. If it did, the object is built through the
 * primary constructor; if not, a cached reflective constructor fills in the default.
 */
package com.t.p.models.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ResponseNodeListPro_DetailDataJsonAdapter(moshi: Moshi) :
  JsonAdapter<ResponseNodeListPro.DetailData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nodes", "products")

  private val listOfNodeDataAdapter: JsonAdapter<List<ResponseNodeListPro.NodeData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ResponseNodeListPro.NodeData::class.java), emptySet(), "nodes")

  private val nullableListOfProductDetailDataAdapter: JsonAdapter<List<ProductDetailData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductDetailData::class.java),
      emptySet(), "products")

  /**
   * Cached after the first reflective lookup and volatile so other threads see it, though
   * concurrent first calls may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseNodeListPro.DetailData>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ResponseNodeListPro.DetailData").append(')') }

  override fun fromJson(reader: JsonReader): ResponseNodeListPro.DetailData {
    var nodes: List<ResponseNodeListPro.NodeData>? = null
    var products: List<ProductDetailData>? = null
    // All bits start set; reading "products" clears bit 1 (value 2), even when its value is JSON
    // null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            nodes = listOfNodeDataAdapter.fromJson(reader)
            // An explicit null for the required list fails here at once, while a missing key is
            // only caught after endObject.
            if (nodes == null) {
                throw Util.unexpectedNull("nodes",
          "nodes", reader)
            }
        }

      // 读取 products
        1 -> {
          products = nullableListOfProductDetailDataAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }

      -1 -> {
        // 忽略未知字段
        reader.skipName()
        reader.skipValue()
      }
    }
  }
    reader.endObject()
    // -3 is -1 with bit 1 cleared, so "products" was present. Example: {"nodes":[]} leaves mask0
    // at -1, so the else branch passes -1 and the constructor supplies the default for products.
    if (mask0 == -3) {
      // 字段齐全，使用常规方式构造对象
      @Suppress("UNCHECKED_CAST")
      return ResponseNodeListPro.DetailData(
        nodes ?: throw Util.missingProperty("nodes", "nodes",
          reader),
        products
      )
    } else {
      // 某些字段使用默认值（如 `products` 可选），需要使用构造函数反射创建实例
      val localConstructor = constructorRef ?:
        ResponseNodeListPro.DetailData::class.java.getDeclaredConstructor(
          List::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
      return localConstructor.newInstance(
        nodes ?: throw Util.missingProperty("nodes",
          "nodes", reader),
        products,
        mask0,
        null // Constructor marker
      )
    }
}

  override fun toJson(writer: JsonWriter, `value_`: ResponseNodeListPro.DetailData?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nodes")
    listOfNodeDataAdapter.toJson(writer, `value_`.nodes)
    writer.name("products")
    nullableListOfProductDetailDataAdapter.toJson(writer, `value_`.products)
    writer.endObject()
  }
}
