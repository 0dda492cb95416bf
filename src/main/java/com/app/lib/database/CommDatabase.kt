package com.app.lib.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.t.p.XApplication

/**
 * The app's database: VPN profiles and key/value pairs. CommDatabase_Impl is its Room
 * implementation, found by name by Room.databaseBuilder.
 */
@Database(entities = [CommVpnProfile::class, KeyValuePair::class], version = 4)
abstract class CommDatabase : RoomDatabase() {

    abstract fun getProfileDao(): CommVpnProfile.ProfileDao

    abstract fun getKeyValueDao(): KeyValueStore.KeyValueDao

    companion object {
        /** Opened on first use. Callers read profiles on the main thread, so that is allowed. */
        val instance: CommDatabase by lazy {
            Room.databaseBuilder(XApplication.instance, CommDatabase::class.java, "comm_database")
                .allowMainThreadQueries()
                .build()
        }
    }
}
