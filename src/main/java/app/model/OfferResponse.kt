/*
 * Holds an offer that Gson parses, with its start and end dates kept as raw strings. Those strings
 * are turned into Joda DateTime values only when startDateTime or endDateTime is read. equals,
 * hashCode and toString work on the raw strings, not the parsed instants. So two offers naming the
 * same moment in different ISO spellings or offsets are not equal.
 */
package app.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Model that represents an offer returned by the server
 */
class OfferResponse {
    /**
     * Unlike the other fields this is a non-null Int, so a missing "Id" key leaves 0 instead of
     * null.
     */
    @SerializedName("Id") var id: Int = 0
        private set

    @SerializedName("Name")
    var name: String? = null
        private set

    @SerializedName("Description")
    var description: String? = null
        private set

    @SerializedName("ImageUrl")
    var imageUrl: String? = null
        private set

    /**
     * Private, so callers reach it only through startDateTime.
     */
    @SerializedName("StartDate")
    private var startDate: String? = null

    @SerializedName("EndDate")
    private var endDate: String? = null

    @SerializedName("TermsAndConditions")
    var termsAndConditions: String? = null
        private set

    @SerializedName("Triggers")
    var triggers: List<PromotionTriggerResponse>? = null
        private set

    /**
     * Null when "Qty" is absent, which equals treats as distinct from any number.
     */
    @SerializedName("Qty")
    var quantity: Int? = null
        private set

    /**
     * Parses again on every read, with no caching. A null or blank string gives null, while text
     * the ISO parser rejects makes Joda throw IllegalArgumentException at the point of access.
     */
    val startDateTime: DateTime?
        get() {
            val dateStr = startDate
            return if (dateStr.isNullOrBlank()) null else ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr)
        }

    val endDateTime: DateTime?
        get() {
            val dateStr = endDate
            // Follows the same rules as startDateTime: blank or missing gives null, and malformed
            // text throws when read.
            return if (dateStr.isNullOrBlank()) null else ISODateTimeFormat.dateTimeParser().parseDateTime(dateStr)
        }

    /**
     * Compares the date strings as text, so a missing date and a blank one are unequal even though
     * both getters return null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferResponse) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (termsAndConditions != other.termsAndConditions) return false
        if (triggers != other.triggers) return false
        if (quantity != other.quantity) return false
        return true
    }

    override fun hashCode(): Int {
        // This follows equals field for field. Each nullable field contributes 0 when
        // null.
        var result = id
        // The name may be absent
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (termsAndConditions?.hashCode() ?: 0)
        result = 31 * result + (triggers?.hashCode() ?: 0)
        result = 31 * result + (quantity?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows the unparsed date strings exactly as the server sent them.
     */
    override fun toString(): String =
        "OfferResponse(id=$id, name=$name, description=$description, imageUrl=$imageUrl, " +
            "startDate=$startDate, endDate=$endDate, termsAndConditions=$termsAndConditions, " +
            "triggers=$triggers, quantity=$quantity)"
}
