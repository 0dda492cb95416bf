/*
 * Marks a typed receiver that also exposes the class descriptor behind it.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface ClassDescriptorOwner : TypedReceiver {
    val classDescriptor: ClassDescriptor
}
