package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.KotlinType

/** A receiver that has a type, as ClassDescriptorType and TypedDescriptor give. */
interface TypedReceiver {
    val type: KotlinType
}
