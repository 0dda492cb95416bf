package flags

/** A flag that is set or not. */
interface Flag {
    fun isSet(): Boolean
}
