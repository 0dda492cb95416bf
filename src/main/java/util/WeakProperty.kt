package util

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Holds what the provider gives only weakly: reads null once it has been collected. */
class WeakProperty<T>(provider: () -> T?) : ReadOnlyProperty<Any?, T?> {
    private val reference = WeakReference(provider())

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()
}
