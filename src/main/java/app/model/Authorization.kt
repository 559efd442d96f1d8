/*
 * Holds one authorization entry that Gson reads from JSON, filling each property from the
 * capitalized key named in its annotation. equals, hashCode and toString all use the same three
 * properties, so two separately parsed copies with equal values match.
 */
package app.model

import com.lorlalin.shared.data.network.model.MetaData
import com.google.gson.annotations.SerializedName

class Authorization {

    @SerializedName("Params")
    val params: List<MetaData>? = null

    @SerializedName("SuccessField")
    val successField: String? = null

    @SerializedName("Url")
    val url: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Authorization) {
            return false
        }


        if (params != other.params) {
            return false
        }

        if (successField != other.successField) {
            return false
        }

        if (url != other.url) {
            return false
        }

        return true
    }

    /**
     * Example: with only successField set to a string whose hash is h, result goes 0, then h, then
     * 31 * h.
     */
    override fun hashCode(): Int {
        // absent fields hash as 0
        var result = params?.hashCode() ?: 0
        result = 31 * result + (successField?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Authorization(params=$params, successField=$successField, url=$url)"
    }
}
