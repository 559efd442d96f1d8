/*
 * Models each sign-up step's screen state as an immutable data class under one sealed parent, so
 * code can branch on the step with an exhaustive when. Each subclass overrides isOptional and
 * isFormValid from SignUpFormState. The data classes provide copy for deriving a changed state.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView

/**
 * Being sealed, its subclasses are confined to this module and package, so a when covering all
 * seven step states needs no else branch.
 */
sealed class SignUpViewState : SignUpFormState {

    data class PostalCodeViewState(
        val postalCode: String = "",
        val isValid: Boolean = true,
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        /**
         * isFormValid reads only isSkipped, so a default postal code state reports false even
         * though isValid starts true.
         */
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * Birth date is the only step whose `isOptional` defaults to true; every other step defaults
     * to false.
     */
    data class BirthDateViewState(
        val birthDate: String = "",
        val birthDateInput: String = "",
        val isValid: Boolean = true,
        override val isOptional: Boolean = true,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * Default flags are both true, so an empty password state starts with no validation or
     * mismatch shown.
     */
    data class PasswordViewState(
        val password: String = "",
        val confirmPassword: String = "",
        val isPasswordValid: Boolean = true,
        val isPasswordMatch: Boolean = true,
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    data class EmailAndPhoneViewState(
        val email: String = "",
        val phone: String = "",
        val isEmailValid: Boolean = true,
        val isPhoneValid: Boolean = true,
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * code has no default, so unlike the other steps this state must be built with an explicit
     * code value.
     */
    data class TwoFactorCodeVerificationViewState(
        val code: String,
        val isCodeValid: Boolean = true,
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
        val isError: Boolean = false,
        val isLoading: Boolean = false,
        val hasSendError: Boolean = false,
        val hasCheckError: Boolean = false,
    ) : SignUpViewState() {
        /**
         * None of the loading or error flags feed into this; with defaults it is false.
         */
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * `isTermsAccepted` defaults to true, so the box starts checked.
     */
    data class TermsAndConditionsViewState(
        val isTermsAccepted: Boolean = true,
        val showOnlyPrivacyPolicyOnSignUp: Boolean = false,
        val showPersonalInfoConsent: Boolean = false,
        val personalInfoConsent: PersonalInfoConsentView.ViewState = PersonalInfoConsentView.ViewState(),
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        override val isFormValid: Boolean
            get() = isSkipped
    }

    /**
     * Error texts default to null while both validity flags start true, so a fresh state carries
     * no name error.
     */
    data class FirstAndLastNameViewState(
        val firstName: String = "",
        val lastName: String = "",
        val isFirstNameValid: Boolean = true,
        val firstNameError: String? = null,
        val isLastNameValid: Boolean = true,
        val lastNameError: String? = null,
        override val isOptional: Boolean = false,
        val isSkipped: Boolean = false,
    ) : SignUpViewState() {
        /**
         * As in every step here, only isSkipped decides this; the name values are not checked.
         */
        override val isFormValid: Boolean
            get() = isSkipped
    }

}
