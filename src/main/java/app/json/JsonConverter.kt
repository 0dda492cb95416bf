package app.json

import com.google.gson.Gson
import java.lang.reflect.Type

/** Reads JSON text into the given type. */
class JsonConverter {
    fun fromJson(json: String, type: Type): Any? = Gson().fromJson(json, type)
}
