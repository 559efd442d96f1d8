/*
 * Form state for contest personal details, terms acceptance and email opt-in; every default gives
 * a hidden, idle, blank form.
 */
package com.lorlalin.shared.features.contest

/**
 * contestType here is a plain String, unlike the ContestType in ContestDetailViewState. Beyond
 * name, email and phone, this form also validates province and terms acceptance, each with a
 * nullable flag so null stays distinct from false. acceptTermsConditions, receiveEmails and
 * showAdditionalUserInfoForDraw all default to false.
 */
data class ContestPersonalInputInfoViewState(
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val contestType: String? = null,
    val htmlNotes: String? = null,
    val disclaimer: String? = null,
    val termsConditions: String? = null,
    val showAdditionalUserInfoForDraw: Boolean = false,
    val firstName: String? = null,
    val isFirstNameValid: Boolean? = null,
    val lastName: String? = null,
    val isLastNameValid: Boolean? = null,
    val email: String? = null,
    val isEmailValid: Boolean? = null,
    val phone: String? = null,
    val isPhoneValid: Boolean? = null,

    val province: String? = null,
    val isProvinceValid: Boolean? = null,

    val acceptTermsConditions: Boolean = false,
    val isTermsConditionsValid: Boolean? = null,
    val receiveEmails: Boolean = false,
) {
    // Reports itself under the name ViewState
    override fun toString(): String =
        "ViewState(isLoading=$isLoading, isVisible=$isVisible, contestType=$contestType, htmlNotes=$htmlNotes, " +
            "disclaimer=$disclaimer, termsConditions=$termsConditions, " +
            "showAdditionalUserInfoForDraw=$showAdditionalUserInfoForDraw, firstName=$firstName, " +
            "isFirstNameValid=$isFirstNameValid, lastName=$lastName, isLastNameValid=$isLastNameValid, " +
            "email=$email, isEmailValid=$isEmailValid, phone=$phone, isPhoneValid=$isPhoneValid, " +
            "province=$province, isProvinceValid=$isProvinceValid, acceptTermsConditions=$acceptTermsConditions, " +
            "isTermsConditionsValid=$isTermsConditionsValid, receiveEmails=$receiveEmails)"
}
