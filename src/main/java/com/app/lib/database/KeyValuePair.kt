package com.app.lib.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored setting: its key, a number telling the type of the value, and the value's bytes.
 */
@Entity
class KeyValuePair(
    @PrimaryKey
    var key: String,
    var valueType: Int,
    var value: ByteArray
)
