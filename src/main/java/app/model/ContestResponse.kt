package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only hasFinalDraw, noCodeUserSubscription, codeLength and codeFormatType are non-null; others
 * may be absent.
 */
data class ContestResponse (

    @JsonKey("PrizeDeliveryType")val prizeDeliveryType: String?,
    @JsonKey("HasFinalDraw")val hasFinalDraw: Boolean,
    @JsonKey("HtmlNotes")val htmlNotes: String?,
    @JsonKey("SkillTestQuestion")val skillTestQuestion: String?,
    @JsonKey("SkillTestAnswer")val skillTestAnswer: String?,
    @JsonKey("NoCodeUserSubscription")val noCodeUserSubscription: Boolean,
    @JsonKey("CodeLength")val codeLength: Int,
    @JsonKey("CodeFormatType")val codeFormatType: String,
    @JsonKey("Localization")val localization: Map<String, ContestLocalizationResponse>?,
    )
