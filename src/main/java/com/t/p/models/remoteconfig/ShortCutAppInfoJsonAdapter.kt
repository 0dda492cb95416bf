/*
 * Converts between JSON objects and ShortCutAppInfo with Moshi. fromJson reads each known key
 * through a delegate adapter for its type and records in a bit mask which of the parameters that
 * have default values appeared. It then builds the object either through the ordinary constructor
 * or through a reflected defaults constructor. toJson writes all six properties in a fixed order.
 * The reflected constructor is looked up once and cached in a volatile field that later calls
 * share.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class ShortCutAppInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShortCutAppInfo>() {
  /**
   * Filled only when some defaulted field is absent; volatile so other threads see the stored
   * reference, and two threads racing here would each just repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ShortCutAppInfo>? = null

  /**
   * selectName returns an index into this list, so the when branches 0 to 5 in fromJson depend on
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("autoLaunch", "name", "imgUrl",
      "link", "pkg", "openLogic")

  /**
   * Lets autoLaunch accept a JSON null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoLaunch")

  /**
   * Shared by name, imgUrl, link and pkg; a JSON null for any of them makes fromJson throw
   * unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "openLogic")

  public override fun toString(): String = "GeneratedJsonAdapter(ShortCutAppInfo)"

  public override fun fromJson(reader: JsonReader): ShortCutAppInfo {
    var autoLaunch: Boolean? = null
    var name: String? = null
    var imgUrl: String? = null
    var link: String? = null
    var pkg: String? = null
    var openLogic: String? = null
    // A cleared bit marks a parameter with a default value that was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          autoLaunch = nullableBooleanAdapter.fromJson(reader)
          // The bit is cleared even when the value read was JSON null, so an explicit null
          // replaces the default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imgUrl",
            "imgUrl", reader)
        3 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        4 -> pkg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pkg", "pkg", reader)
        5 -> {
          openLogic = nullableStringAdapter.fromJson(reader)
          // Bit 5 matches openLogic's position as the sixth constructor parameter.
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Together these consume the unknown key and its whole value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with both autoLaunch and openLogic present, mask0 goes -1, then -2, then -34, which
    // matches this test; if openLogic is absent mask0 stays -2 and the reflective path below runs.
    if (mask0 == (1 shl 0).inv() and (1 shl 5).inv()) {
      // Every parameter with a default value was read, call the constructor directly
      return ShortCutAppInfo(
          autoLaunch = autoLaunch,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          imgUrl = imgUrl ?: throw Util.missingProperty("imgUrl", "imgUrl", reader),
          link = link ?: throw Util.missingProperty("link", "link", reader),
          pkg = pkg ?: throw Util.missingProperty("pkg", "pkg", reader),
          openLogic = openLogic
      )
    }
    // Let the synthetic defaults constructor fill in the missing values
    val localConstructor: Constructor<ShortCutAppInfo> = this.constructorRef
        ?: ShortCutAppInfo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The Int argument is mask0, whose still-set bits tell the synthetic constructor which
    // parameters to replace with their defaults, and the trailing null fills the marker parameter;
    // the four required strings still throw missingProperty when absent.
    return localConstructor.newInstance(
        autoLaunch,
        name ?: throw Util.missingProperty("name", "name", reader),
        imgUrl ?: throw Util.missingProperty("imgUrl", "imgUrl", reader),
        link ?: throw Util.missingProperty("link", "link", reader),
        pkg ?: throw Util.missingProperty("pkg", "pkg", reader),
        openLogic,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ShortCutAppInfo?) {
    if (value_ == null) {
      // Null is refused here; a nullSafe wrapper handles null before it reaches this adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("autoLaunch")
    // Nullable values are passed through as is, so the writer's serializeNulls setting decides
    // whether a null autoLaunch or openLogic appears.
    nullableBooleanAdapter.toJson(writer, value_.autoLaunch)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("imgUrl")
    stringAdapter.toJson(writer, value_.imgUrl)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("pkg")
    stringAdapter.toJson(writer, value_.pkg)
    writer.name("openLogic")
    nullableStringAdapter.toJson(writer, value_.openLogic)
    writer.endObject()
  }
}
