package app.descriptor

import kotlin.reflect.jvm.internal.impl.types.SimpleType as l0_2
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as e_2

open class ClassDescriptorType(classDescriptor: e_2, source: ClassDescriptorType?) : TypedReceiver, ClassDescriptorOwner {
    final override val classDescriptor: e_2 = classDescriptor

    private val descriptor: e_2 = classDescriptor

    override val type: l0_2
        get() = classDescriptor.defaultType

    /**
     * Equality rests on the descriptor alone, matching hashCode; any object that is not a
     * ClassDescriptorType compares against null, so is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorType)?.classDescriptor ?: null
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
