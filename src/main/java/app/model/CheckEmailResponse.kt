/*
 * Reads the single Exists flag from JSON; an absent key reads as false.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CheckEmailResponse(
    @SerializedName("Exists")
    val exists: Boolean,
)
