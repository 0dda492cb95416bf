/*
 * Marks a typed receiver that also exposes a default Kotlin type.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface TypedDescriptor : TypedReceiver {
    val defaultType: KotlinType
}
