/*
 * Writes a Joda DateTime to JSON as an ISO-8601 string with milliseconds and offset, the same
 * pattern that DateTimeDeserializer parses back.
 */
package com.lorlalin.shared.di

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class DateTimeSerializer : JsonSerializer<DateTime> {
    override fun serialize(time: DateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null time gives a null element, not a string.
        return time?.let { JsonPrimitive(ISODateTimeFormat.dateTime().print(it)) }
    }

}
