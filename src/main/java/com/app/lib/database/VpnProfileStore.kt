package com.app.lib.database

import com.app.lib.common.Houdini
import com.app.lib.common.type.EncInteger
import com.app.lib.common.type.EncString

/**
 * The one store of VPN profiles, also known to callers as CommVpnProfileDao and
 * ProfileRepository. On first use it creates profile 1, empty, if the table has no profile.
 */
object VpnProfileStore {

    private val dao: CommVpnProfile.ProfileDao by lazy {
        CommDatabase.instance.getProfileDao().also {
            if (!it.hasProfiles()) {
                val empty = Houdini.getInstance().encode("")!!
                it.insert(
                    CommVpnProfile(
                        0, EncString(empty), EncString(empty), EncInteger(empty), EncString(empty),
                        EncString(empty), EncString(empty), EncString(empty), ""
                    )
                )
            }
        }
    }

    fun getProfile(id: Long): CommVpnProfile? = dao.getProfileById(id)

    fun getProfileWithId(id: Long): CommVpnProfile? = getProfile(id)

    fun saveProfile(profile: CommVpnProfile) {
        dao.update(profile)
    }
}

typealias CommVpnProfileDao = VpnProfileStore

typealias ProfileRepository = VpnProfileStore
