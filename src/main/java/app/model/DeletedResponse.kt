package app.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * No equals override, so two instances compare by identity.
 */
class DeletedResponse {
    @b_2("Deleted")
    val isDeleted: Boolean = false
}
