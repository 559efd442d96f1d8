/*
 * Converts a JsonString wrapper into a JSON string value instead of its natural JSON form. A null
 * wrapper or null wrapped data gives JSON null, and a String keeps its text. Any value whose exact
 * runtime class has no branch is serialized through the Gson context, and the resulting JSON text
 * is stored as a string.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class JsonStringSerializer : JsonSerializer<JsonString<*>?> {

    private val gson = Gson()

    override fun serialize(data: JsonString<*>?, typeOfSrc: Type?,
                           context: JsonSerializationContext): JsonElement {
        val value = data?.data ?: return JsonNull.INSTANCE

        return when (value::class.java) {
            String::class.java -> {
                val stringValue = value.toString()
                JsonPrimitive(stringValue)
            }
            Number::class.java -> {
                val stringValue = value.toString()
                JsonPrimitive(stringValue)
            }
            Boolean::class.java -> {
                val stringValue = value.toString()
                JsonPrimitive(stringValue)
            }
            else -> {
                // For example, a wrapped list of 1 and 2 becomes the string "[1,2]".
                val stringValue = context.serialize(value).toString()
                JsonPrimitive(stringValue)
            }
        }
    }
}
