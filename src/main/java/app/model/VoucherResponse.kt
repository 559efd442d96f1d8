/*
 * Gson model of a voucher that keeps its earned and expiry dates as raw strings and exposes them
 * as Joda DateTime values parsed on each read. The remaining fields pass the JSON keys straight
 * through as nullable values.
 */
package app.model

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class VoucherResponse(

    @SerializedName("CurrencyCode")val currencyCode: String?,
    @SerializedName("Discount") val discount: DiscountResponse?,
    @SerializedName("EarnedDate")private val earnedDateString: String?,
    @SerializedName("ExpireDate")private val expireDateString: String?,
    @SerializedName("ExternalId")val externalId: String?,
    @SerializedName("ImageUrl")val imageUrl: String?,
    @SerializedName("Paused")val paused: Boolean?,
    @SerializedName("Qty")val quantity: Int?,
    @SerializedName("RuleDescription")val ruleDescription: String?,
    @SerializedName("RuleName")val ruleName: String?,
    @SerializedName("UsableNow")val usableNow: Boolean?,

    ) {

    /**
     * Each access parses the string again. A null or blank string gives null, and a non-ISO string
     * makes the parser throw IllegalArgumentException.
     */
    val earnedDate : DateTime?
        get() {
            return if (earnedDateString.isNullOrBlank()) {
                null
            } else {
                ISODateTimeFormat.dateTimeParser().parseDateTime(earnedDateString)
            }
        }

    /**
     * Same rules as earnedDate: a whitespace-only string gives null rather than a parse error.
     */
    val expireDate : DateTime?
        get() {
            return if (expireDateString.isNullOrBlank()) {
                null
            } else {
                ISODateTimeFormat.dateTimeParser().parseDateTime(expireDateString)
            }
        }

}
