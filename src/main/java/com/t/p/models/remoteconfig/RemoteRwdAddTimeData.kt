package com.t.p.models.remoteconfig

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * ADAPTER :: [RemoteRwdAddTimeDataJsonAdapter]
 * ADAPTER :: [RemoteRwdAddTimeData_RwdAddTimeContractJsonAdapter]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RemoteRwdAddTimeData(
    @Json(name = "debug")
    val debug: RwdAddTimeContract,

    @Json(name = "production")
    val production: RwdAddTimeContract
) : Parcelable {

    /**
     * The free-time rules: after dayX days a connection is allowed availableConnectMin minutes, a
     * rewarded ad adds extendConnectMin minutes, and the user is reminded leftMinNotify minutes
     * before the time runs out.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class RwdAddTimeContract(
        @Json(name = "dayX")
        val dayX: Int,

        @Json(name = "availableConnectMin")
        val availableConnectMin: Int,

        @Json(name = "extendConnectMin")
        val extendConnectMin: Int,

        @Json(name = "leftMinNotify")
        val leftMinNotify: Int
    ) : Parcelable
}
