/*
 * Gson model holding a single reason string read from the "Reason" key.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DisputeReasonResponse(
    @SerializedName("Reason") var reason: String
)
