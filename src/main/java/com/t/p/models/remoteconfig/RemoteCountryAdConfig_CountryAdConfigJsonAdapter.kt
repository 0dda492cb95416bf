/*
 * Converts CountryAdConfig to and from a JSON object with the keys "enable" and "contracts",
 * reading the flag and the contract list through adapters resolved from Moshi. Reading loops over
 * the keys, matches them by index, skips unknown ones and then requires both values. Neither field
 * has a default, so a missing "enable" fails instead of becoming false. Writing emits the flag and
 * then the list.
 */
package com.t.p.models.remoteconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteCountryAdConfig_CountryAdConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteCountryAdConfig.CountryAdConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "contracts")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enable")

  /**
   * Types.newParameterizedType describes List<CountryAdContract> so that Moshi can build a list
   * adapter for the element type.
   */
  private val listOfCountryAdContractAdapter:
      JsonAdapter<List<RemoteCountryAdConfig.CountryAdContract>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RemoteCountryAdConfig.CountryAdContract::class.java), emptySet(),
      "contracts")

  /**
   * 59 is the exact length of the result: 21 characters of prefix, 37 of class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("RemoteCountryAdConfig.CountryAdConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteCountryAdConfig.CountryAdConfig {
    var enable: Boolean? = null
    var contracts: List<RemoteCountryAdConfig.CountryAdContract>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // @Json(name = "enable") val enable: Boolean,
          enable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable",
              reader)
        }
        1 -> {
          // @Json(name = "contracts") val contracts: List<CountryAdContract>,
          contracts = listOfCountryAdContractAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "contracts", "contracts", reader)
        }
        -1 -> {
          // The whole name and value are skipped, so extra server keys don't break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws JsonDataException through missingProperty if either key never appeared in the object.
    return RemoteCountryAdConfig.CountryAdConfig(
        enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
        contracts = contracts ?: throw Util.missingProperty("contracts", "contracts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteCountryAdConfig.CountryAdConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)
    writer.name("contracts")
    // Contracts are written in list order, and an empty list is written as an empty JSON array.
    listOfCountryAdContractAdapter.toJson(writer, value.contracts)
    writer.endObject()
  }
}
