/*
 * Gson model of a contest, mapping each PascalCase JSON key onto a Kotlin property through
 * SerializedName.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Localization maps string keys to ContestLocalizationResponse entries. The text fields and the
 * map are nullable, while codeLength, codeFormatType and both flags are declared non-null.
 */
data class ContestResponse (

    @SerializedName("PrizeDeliveryType")val prizeDeliveryType: String?,
    @SerializedName("HasFinalDraw")val hasFinalDraw: Boolean,
    @SerializedName("HtmlNotes")val htmlNotes: String?,
    @SerializedName("SkillTestQuestion")val skillTestQuestion: String?,
    @SerializedName("SkillTestAnswer")val skillTestAnswer: String?,
    @SerializedName("NoCodeUserSubscription")val noCodeUserSubscription: Boolean,
    @SerializedName("CodeLength")val codeLength: Int,
    @SerializedName("CodeFormatType")val codeFormatType: String,
    @SerializedName("Localization")val localization: Map<String, ContestLocalizationResponse>?,
    )
