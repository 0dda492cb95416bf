package com.app.lib.database

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.TypeConverters
import androidx.room.Update
import com.app.lib.common.type.EncInteger
import com.app.lib.common.type.EncString

/**
 * One VPN profile; every connection field is kept protected (EncString / EncInteger). The app
 * uses a single profile, id 1: title is the location name shown for it, host/remotePort the
 * server, apiType where the connect data came from ("ser", "firebase" or "cached").
 */
@Entity
@TypeConverters(EncString.Converter::class, EncInteger.Converter::class)
class CommVpnProfile(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    var title: EncString,
    var host: EncString,
    var remotePort: EncInteger,
    var credential: EncString,
    var userName: EncString,
    var password: EncString,
    var apiType: EncString,
    var individual: String
) {
    // The names the callers use for the columns above.
    var name: EncString
        get() = title
        set(value) {
            title = value
        }
    val locName: EncString get() = title
    val displayName: EncString get() = title
    /** Reported as the profile name with each service state. */
    val version: EncString get() = title
    var server: EncString
        get() = host
        set(value) {
            host = value
        }
    val ip: EncString get() = host
    val inNode: EncString get() = host
    var port: EncInteger
        get() = remotePort
        set(value) {
            remotePort = value
        }
    val outNode: EncInteger get() = remotePort
    var username: EncString
        get() = userName
        set(value) {
            userName = value
        }
    var source: EncString
        get() = apiType
        set(value) {
            apiType = value
        }
    val method: EncString get() = apiType
    val route: String get() = individual

    /** Holds connection data: set by the node's connect info, emptied when a node is picked. */
    val isValid: Boolean
        get() = host.decrypt().isNotEmpty() && remotePort.decrypt() > 0 &&
                credential.decrypt().isNotEmpty() && userName.decrypt().isNotEmpty() &&
                password.decrypt().isNotEmpty()

    @Dao
    interface ProfileDao {
        @Insert
        fun insert(entity: CommVpnProfile): Long

        @Update
        fun update(entity: CommVpnProfile): Int

        @Query("SELECT 1 FROM CommVpnProfile LIMIT 1")
        fun hasProfiles(): Boolean

        @Query("SELECT * FROM CommVpnProfile WHERE `id` = :id")
        fun getProfileById(id: Long): CommVpnProfile?
    }
}
