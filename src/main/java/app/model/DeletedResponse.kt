/*
 * Carries the Deleted flag parsed by Gson, which stays false when the key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

class DeletedResponse {
    @SerializedName("Deleted")
    val isDeleted: Boolean = false
}
