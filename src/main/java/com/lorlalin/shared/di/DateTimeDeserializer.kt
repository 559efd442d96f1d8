package com.lorlalin.shared.di

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): DateTime {
        // Expects a JSON string in the ISODateTimeFormat.dateTime() format; unparseable values throw to the caller.
        return ISODateTimeFormat.dateTime().parseDateTime(json.asString)
    }
}
