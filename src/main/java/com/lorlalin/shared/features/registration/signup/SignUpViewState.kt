package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView

/**
 * One state per sign-up step. Because the class is sealed, a `when` over it is checked for
 * exhaustiveness, so adding a step forces every such `when` to handle it.
 */
sealed class SignUpViewState : SignUpFormState {

    /**
     * The validity flags default to true, so a fresh step shows no validation error before any
     * input.
     */
    data class PostalCodeViewState(
        val postalCode: String = "",
        val isPostalCodeValid: Boolean = true,
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * Birth date is the only step whose `isSkippable` defaults to true; every other step defaults
     * to false.
     */
    data class BirthDateViewState(
        val serverBirthDate: String = "",
        val birthDateTitle: String = "",
        val isBirthDateValid: Boolean = true,
        override val isSkippable: Boolean = true,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    data class PasswordViewState(
        val password: String = "",
        val confirmedPassword: String = "",
        val isPasswordValid: Boolean = true,
        val isConfirmedValid: Boolean = true,
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    data class EmailAndPhoneViewState(
        val email: String = "",
        val phone: String = "",
        val isEmailValid: Boolean = true,
        val isPhoneNumberValid: Boolean = true,
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * `code` has no default, unlike the other steps' fields, so this state cannot be built without
     * supplying one.
     */
    data class TwoFactorCodeVerificationViewState(
        val code: String,
        val isCodeValid: Boolean = true,
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
        val hasSendError: Boolean = false,
        val hasCheckError: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * `isChecked` defaults to true, so the box starts checked.
     */
    data class TermsAndConditionsViewState(
        val isChecked: Boolean = true,
        val showOnlyPrivacyPolicyOnSignUp: Boolean = false,
        val showPersonalInfoConsent: Boolean = false,
        val personalInfoConsentViewState: PersonalInfoConsentView.ViewState = PersonalInfoConsentView.ViewState(),
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    data class FirstAndLastNameViewState(
        val firstName: String = "",
        val lastName: String = "",
        val isFirstNameValid: Boolean = true,
        val firstNameValidationError: String? = null,
        val isLastNameValid: Boolean = true,
        val lastNameValidationError: String? = null,
        override val isSkippable: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

}
