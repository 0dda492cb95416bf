/*
 * Pairs a Kotlin type with a flag saying whether it is nullable.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypeNullability(
    val type: KotlinType,
    val isNullable: Boolean
)
