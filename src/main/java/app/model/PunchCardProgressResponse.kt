/*
 * Holds punch card progress read from JSON, with each field defaulting to null.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Nested as the Progress field of a promotion trigger.
 */
data class PunchCardProgressResponse (
    @field:SerializedName("Type") val type: String? = null,
    @field:SerializedName("Value") val value: Int? = null,
    @field:SerializedName("Threshold") val threshold: Int? = null
)
