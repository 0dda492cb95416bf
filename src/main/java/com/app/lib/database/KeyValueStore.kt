package com.app.lib.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The KeyValuePair table; its DAO is CommDatabase.instance.getKeyValueDao().
 */
object KeyValueStore {

    @Dao
    interface KeyValueDao {
        @Query("SELECT * FROM `KeyValuePair` WHERE `key` = :key")
        fun get(key: String): KeyValuePair?

        /** Inserts the pair, or replaces the one with the same key. */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun put(pair: KeyValuePair): Long
    }
}
