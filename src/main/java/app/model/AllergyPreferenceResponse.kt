/*
 * Holds one allergy preference read by Gson from keys such as AllergyId, Code, Name and Value. It
 * compares, hashes and prints instances by all six fields.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AllergyPreferenceResponse {
    @SerializedName("AllergyId")
    var allergyId: Int = 0

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("ImageUrl")
    var imageUrl: String? = null

    @SerializedName("ImageUrlAlternative")
    var imageUrlAlternative: String? = null

    @SerializedName("Name")
    var name: String? = null

    /**
     * Gson sets only the keys it finds, so a missing Value leaves false here and a missing
     * AllergyId leaves 0.
     */
    @SerializedName("Value")
    var value: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllergyPreferenceResponse) return false
        if (allergyId != other.allergyId) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (value != other.value) return false
        if (imageUrl != other.imageUrl) return false
        if (imageUrlAlternative != other.imageUrlAlternative) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from allergyId and folds in the other fields in equals order, multiplying by 31
        // at each step. A null string adds 0 and value adds 1 or 0, so allergyId 2 with every
        // other field null or false gives 2 * 31^5.
        var result = allergyId
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (if (value) 1 else 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (imageUrlAlternative?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AllergyPreferenceResponse(allergyId=$allergyId, code=$code, name=$name, value=$value, imageUrl=$imageUrl, imageUrlAlternative=$imageUrlAlternative)"
    }
}
