package com.app.lib.common.type

import androidx.room.TypeConverter
import com.app.lib.common.Houdini

/**
 * A number kept protected like [EncString]: [cipherText] is Houdini.encode of its decimal text,
 * stored in a TEXT column. An empty or non-numeric text reads back as 0.
 */
class EncInteger(val cipherText: String) {

    fun decrypt(): Int = plainText().toIntOrNull() ?: 0

    fun plainText(): String = Houdini.getInstance().decode(cipherText) ?: ""

    class Converter {
        @TypeConverter
        fun toDbValue(value: EncInteger?): String? = value?.cipherText

        @TypeConverter
        fun fromDbValue(value: String?): EncInteger? = value?.let { EncInteger(it) }
    }
}
