package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Value and threshold each default to null separately; check both before comparing.
 */
data class PunchCardProgressResponse (
    @field:b_2("Type") val type: String? = null,
    @field:b_2("Value") val value: Int? = null,
    @field:b_2("Threshold") val threshold: Int? = null
)
