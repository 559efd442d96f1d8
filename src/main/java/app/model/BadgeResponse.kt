/*
 * Holds one badge as Gson reads it from JSON. Every setter is private, so other code can only read
 * the fields, and equality, hashing and the string form cover all four fields.
 */
package app.model

import com.lorlalin.shared.data.network.model.Language
import com.google.gson.annotations.SerializedName

class BadgeResponse {

    @SerializedName("Id")
    var id: Int? = null
        private set

    @SerializedName("Name")
    var name: String? = null
        private set

    @SerializedName("Label")
    var label: String? = null
        private set

    @SerializedName("Localization")
    var localization: Map<Language, LabelResponse>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BadgeResponse) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (label != other.label) return false
        if (localization != other.localization) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode() extension yields 0 for a null field, so a response with
        // missing fields still hashes without throwing.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + localization.hashCode()
        return result
    }

    override fun toString(): String = "BadgeResponse(id=$id, name=$name, label=$label, localization=$localization)"
}
