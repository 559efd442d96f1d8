package com.lorlalin.shared.di

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat as g_2

class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): DateTime {
        // Expects a JSON string in the ISODateTimeFormat.dateTime() format; unparseable values throw to the caller.
        return g_2.dateTime().parseDateTime(json.asString)
    }
}
