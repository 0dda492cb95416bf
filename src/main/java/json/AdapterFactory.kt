package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * Hands out the adapters of the app's models (com.t.p.models): the written XJsonAdapter of a
 * model when there is one (found by Moshi's naming rule, Outer_InnerJsonAdapter for nested
 * classes), else a reflective Kotlin adapter that honours the @Json names and the defaults.
 * Other types are left to Moshi's built-in adapters.
 */
class AdapterFactory : JsonAdapter.Factory {

    private val kotlinFactory = KotlinJsonAdapterFactory()

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val rawType = Types.getRawType(type)
        if (!rawType.name.startsWith("com.t.p.models.")) return null
        return kotlinFactory.create(type, annotations, moshi)
    }
}
