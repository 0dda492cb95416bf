package app.descriptor

import bg.e0_2

/**
 * A typed receiver that also exposes a default type.
 */
interface TypedDescriptor : TypedReceiver {
    val defaultType: e0_2
}
