package com.lorlalin.shared.features.contest

import java.time.ZonedDateTime

/**
 * Every field has a default, so ContestDetailViewState() is a hidden, idle state. Nullable
 * Booleans such as isWin keep null apart from false. Without termsConditions, a click that
 * ContestDetailClickListener handles sends nothing.
 */
data class ContestDetailViewState(
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val logoUrl: String? = null,
    val hasFinalDraw: Boolean = false,
    val htmlNotes: String? = null,
    val noCodeUserSubscription: Boolean = false,
    val name: String? = null,
    val description: String? = null,
    val termsConditions: String? = null,
    val disclaimer: String? = null,
    val codeLength: Int? = null,
    val codeFormatType: CodeFormatType? = null,
    val errorCodeReasonType: ErrorCodeReasonType? = null,
    val isWin: Boolean? = null,
    val isInputCodeValid: Boolean? = null,
    val code: String? = null,
    val nextAvailableDateTimeForAttempt: ZonedDateTime? = null,
    val contestType: ContestType? = null,
    val isCustomerParticipated: Boolean? = null
) {
    // Reports itself under the name ViewState
    override fun toString(): String =
        "ViewState(isLoading=$isLoading, isVisible=$isVisible, logoUrl=$logoUrl, hasFinalDraw=$hasFinalDraw, " +
            "htmlNotes=$htmlNotes, noCodeUserSubscription=$noCodeUserSubscription, name=$name, " +
            "description=$description, termsConditions=$termsConditions, disclaimer=$disclaimer, " +
            "codeLength=$codeLength, codeFormatType=$codeFormatType, errorCodeReasonType=$errorCodeReasonType, " +
            "isWin=$isWin, isInputCodeValid=$isInputCodeValid, code=$code, " +
            "nextAvailableDateTimeForAttempt=$nextAvailableDateTimeForAttempt, contestType=$contestType, " +
            "isCustomerParticipated=$isCustomerParticipated)"
}
