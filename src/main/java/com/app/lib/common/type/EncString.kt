package com.app.lib.common.type

import androidx.room.TypeConverter
import com.app.lib.common.Houdini

/**
 * A text value kept protected: [cipherText] is Houdini.encode of the plain text, and it is what
 * the database column holds. The plain text is only produced on demand.
 */
class EncString(val cipherText: String) {

    /** The plain text. */
    val value: String
        get() = decrypt()

    fun decrypt(): String = Houdini.getInstance().decode(cipherText) ?: ""

    fun plainText(): String = decrypt()

    class Converter {
        @TypeConverter
        fun toDbValue(value: EncString?): String? = value?.cipherText

        @TypeConverter
        fun fromDbValue(value: String?): EncString? = value?.let { EncString(it) }
    }
}
