package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Both the debug and production contracts are required. Parsing fails if either key is absent or
 * null.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteAppUpdateData(
    @Json(name = "debug")
    val debug: AppUpdateContract,

    @Json(name = "production")
    val production: AppUpdateContract
) : Parcelable {

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class AppUpdateContract(
        @Json(name = "enable")
        val enable: Boolean,

        @Json(name = "updateType")
        val updateType: Int,

        @Json(name = "skipVerCode")
        val skipVerCode: List<Int>
    ) : Parcelable {
        /**
         * With enable=true, updateType=1 and skipVerCode [3, 5], this prints "e=true type=1
         * verCode=[3, 5]".
         */
        override fun toString(): String {
            return "e=$enable type=$updateType verCode=[${skipVerCode.joinToString()}]"
        }
    }
}
