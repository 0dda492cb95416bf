/*
 * Converts RemoteCountryAdConfig to and from a JSON object with the keys "debug" and "production".
 * Each value goes through a CountryAdConfig adapter that Moshi supplies. Reading walks the
 * object's keys, ignores unknown ones and requires both keys at the end. Writing always emits both
 * keys, debug first.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteCountryAdConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteCountryAdConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("debug", "production")

  /**
   * One adapter serves both fields because they share a type.
   */
  private val countryAdConfigAdapter: JsonAdapter<RemoteCountryAdConfig.CountryAdConfig> =
      moshi.adapter(RemoteCountryAdConfig.CountryAdConfig::class.java, emptySet(), "debug")

  /**
   * 43 is the exact length of the result: 21 characters of prefix, 21 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RemoteCountryAdConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteCountryAdConfig {
    var debug: RemoteCountryAdConfig.CountryAdConfig? = null
    var production: RemoteCountryAdConfig.CountryAdConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // @Json(name = "debug") val debug: CountryAdConfig,
          debug = countryAdConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("debug",
              "debug", reader)
        }
        1 -> {
          // @Json(name = "production") val production: CountryAdConfig,
          production = countryAdConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "production", "production", reader)
        }
        -1 -> {
          // Unknown keys are consumed whole, both name and value, so the next key starts cleanly;
          // if a key repeats, its later value wins.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws JsonDataException here, while a key present with JSON null
    // already threw inside the loop.
    return RemoteCountryAdConfig(
        debug = debug ?: throw Util.missingProperty("debug", "debug", reader),
        production = production ?: throw Util.missingProperty("production", "production",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteCountryAdConfig?) {
    // Null is refused, so nullable values must go through nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("debug")
    countryAdConfigAdapter.toJson(writer, value.debug)
    writer.name("production")
    countryAdConfigAdapter.toJson(writer, value.production)
    writer.endObject()
  }
}
