/*
 * Wraps a class descriptor as a typed receiver whose type is that class's default type, with
 * equality and hashing based only on the descriptor.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

open class ClassDescriptorType(classDescriptor: ClassDescriptor, source: ClassDescriptorType?) : TypedReceiver, ClassDescriptorOwner {
    final override val classDescriptor: ClassDescriptor = classDescriptor

    private val descriptor: ClassDescriptor = classDescriptor

    override val type: SimpleType
        get() = classDescriptor.defaultType

    /**
     * Only descriptors are compared, so a subclass with the same descriptor is equal, and any
     * value that is not a ClassDescriptorType gives false.
     */
    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
