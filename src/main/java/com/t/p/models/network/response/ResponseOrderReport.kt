/*
 * Holds an order report response. Its "data" string is decrypted with the head's time and parsed
 * into subscription info.
 */
package com.t.p.models.network.response

import android.os.Parcelable
import app.api.ApiClient
import com.app.lib.common.Houdini
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@kotlinx.parcelize.Parcelize
@JsonClass(generateAdapter = true)
data class ResponseOrderReport(
  @Json(name = "head")
  val headData: CommonHeadData,

  @Json(name = "data")
  val encData:String
) : Parcelable {


  fun parsedData(): UserSubscribeAllInfo {
    val data =  encData?.let {
      val json = Houdini.instance.decrypt(headData.time, it)
      val adapter = UserSubscribeAllInfoJsonAdapter(ApiClient.getMoshi())
      // A null parse result or any exception thrown while parsing falls back to a
      // default-constructed UserSubscribeAllInfo.
      try {
        adapter.fromJson(json) ?: UserSubscribeAllInfo()
      } catch (e: Exception) {
        e.printStackTrace()
        UserSubscribeAllInfo()
      }
    } ?: UserSubscribeAllInfo()
    return data
  }
}
