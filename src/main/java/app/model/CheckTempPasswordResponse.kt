/*
 * Reads the JSON IsValid flag of a temporary-password check; it is false when the key is missing.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class CheckTempPasswordResponse(
    @field:SerializedName("IsValid") var isValid: Boolean = false
)
