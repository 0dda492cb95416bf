package app.descriptor

import ke.e_2

/**
 * A typed receiver backed by a class descriptor, as ClassDescriptorType provides.
 */
interface ClassDescriptorOwner : TypedReceiver {
    val classDescriptor: e_2
}
