/*
 * Wraps a value so Gson writes it through JsonStringSerializer; with nullSafe, a null wrapper
 * skips the serializer.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(
    value = JsonStringSerializer::class,
    nullSafe = true,
)
data class JsonString<T : Any?>(val data: T)
