package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * reason is non-null and has no default, so it must be supplied.
 */
data class DisputeReasonResponse(
    @b_2("Reason") var reason: String
)
