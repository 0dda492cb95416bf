package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.KotlinType as e0_2

/**
 * A typed receiver that also exposes a default type.
 */
interface TypedDescriptor : TypedReceiver {
    val defaultType: e0_2
}
