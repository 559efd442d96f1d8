/*
 * Gson model of a message with a description, a frequency type, an optional title and an optional
 * URL. The class defines its own value equality, hash and text form over all four fields.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.FrequencyType

class DepthMessageResponse(
    @SerializedName("Description")
    var description: String,
    @SerializedName("FrequencyType")
    var frequencyType: FrequencyType,
    @SerializedName("Title")
    var title: String?,
    @SerializedName("Url")
    var url: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DepthMessageResponse) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (url != other.url) {
            return false
        }
        return frequencyType == other.frequencyType
    }

    override fun hashCode(): Int {
        // A null title or url adds 0, matching equals, which treats two nulls as equal. The hash
        // uses the order description, title, url, frequencyType, which differs from the
        // constructor order but covers the same fields as equals.
        return (((((description.hashCode() * 31) + (title?.hashCode() ?: 0)) * 31) + (url?.hashCode()
            ?: 0)) * 31) + frequencyType.hashCode()
    }

    override fun toString(): String {
        return "DepthMessageResponse(description=$description, title=$title, url=$url, frequencyType=$frequencyType)"
    }
}
