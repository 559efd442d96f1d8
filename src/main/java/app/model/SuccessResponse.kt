/*
 * Wraps the IsSuccess flag parsed by Gson, which defaults to false. Instances are compared and
 * hashed by that flag alone.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SuccessResponse {
    @SerializedName("IsSuccess")
    var isSuccess: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResponse) return false

        if (isSuccess != other.isSuccess) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 1 for true and 0 for false, in line with equals.
        var result = if (isSuccess) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SuccessResponse(isSuccess=$isSuccess)"
    }
}
