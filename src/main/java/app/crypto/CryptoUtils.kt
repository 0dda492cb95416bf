package app.crypto

import com.app.lib.common.Houdini
import com.app.lib.common.type.EncInteger
import com.app.lib.common.type.EncString

/**
 * Turns plain profile values into their protected forms before they are stored.
 */
object CryptoUtils {

    fun encryptString(plain: String): EncString = EncString(Houdini.getInstance().encode(plain)!!)

    /** The port is kept as the text it came in, so "" stays "" (read back as 0). */
    fun encryptPort(port: String): EncInteger = EncInteger(Houdini.getInstance().encode(port)!!)
}
