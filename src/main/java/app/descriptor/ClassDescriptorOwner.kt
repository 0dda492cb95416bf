package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e_2

/**
 * A typed receiver backed by a class descriptor, as ClassDescriptorType provides.
 */
interface ClassDescriptorOwner : TypedReceiver {
    val classDescriptor: e_2
}
