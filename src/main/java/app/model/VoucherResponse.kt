package app.model

import com.lorlalin.shared.data.network.model.DiscountResponse
import com.google.gson.annotations.SerializedName as JsonKey
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat as g_2

class VoucherResponse(

    @JsonKey("CurrencyCode")val currencyCode: String?,
    @JsonKey("Discount") val discount: DiscountResponse?,
    @JsonKey("EarnedDate")private val earnedDateString: String?,
    @JsonKey("ExpireDate")private val expireDateString: String?,
    @JsonKey("ExternalId")val externalId: String?,
    @JsonKey("ImageUrl")val imageUrl: String?,
    @JsonKey("Paused")val paused: Boolean?,
    @JsonKey("Qty")val quantity: Int?,
    @JsonKey("RuleDescription")val ruleDescription: String?,
    @JsonKey("RuleName")val ruleName: String?,
    @JsonKey("UsableNow")val usableNow: Boolean?,

    ) {

    /**
     * Parsed again on every access, not cached; a null or blank string gives null without reaching
     * the parser.
     */
    val earnedDate : DateTime?
        get() {
            return if (earnedDateString.isNullOrBlank()) {
                null
            } else {
                g_2.dateTimeParser().parseDateTime(earnedDateString)
            }
        }

    /**
     * Same rule as earnedDate: a blank string yields null rather than being parsed.
     */
    val expireDate : DateTime?
        get() {
            return if (expireDateString.isNullOrBlank()) {
                null
            } else {
                g_2.dateTimeParser().parseDateTime(expireDateString)
            }
        }

}
