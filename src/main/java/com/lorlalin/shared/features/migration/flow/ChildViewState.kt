/*
 * Describes the state of each migration page as one immutable data class under a sealed base, so
 * code handling a ChildViewState can match every page kind exhaustively. Every field has a default
 * (empty string, true or null), so each page state can be built with no arguments and changed by
 * copy.
 */
package com.lorlalin.shared.features.migration.flow

sealed class ChildViewState {
    data class MigrationWelcomeViewState(
        val email: String = "",
    ) : ChildViewState()

    data class FourDigitsViewState(
        val digit1: String = "",
        val digit2: String = "",
        val digit3: String = "",
        val digit4: String = ""
    ) : ChildViewState()

    data class NewPasswordViewState(
        val password: String = "",
        val confirmedPassword: String = ""
    ) : ChildViewState()

    data class FirstAndLastNameViewState(
        val firstName: String = "",
        val lastName: String = ""
    ) : ChildViewState()

    /**
     * isBirthDateValid starts true, so a freshly built birth date state reports no error until
     * something sets it to false.
     */
    data class BirthDateViewState(
        val date: String = "",
        val birthDateTitle: String = "",
        val isBirthDateValid: Boolean = true
    ) : ChildViewState()

    data class EmailAndPhoneViewState(
        val email: String = "",
        val phone: String = ""
    ) : ChildViewState()

    data class PostalCodeViewState(
        val code: String = ""
    ) : ChildViewState()

    data class SubscribeToEmailsViewState(
        val isSubscribed: Boolean = true,
        val termsAndConditionsLink: String? = null,
        val privacyPolicyLink: String? = null
    ) : ChildViewState()
}
