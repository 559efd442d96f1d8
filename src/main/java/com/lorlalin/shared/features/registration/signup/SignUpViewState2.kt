/*
 * Immutable snapshot of the whole sign-up screen: flags, button title, one child state per page,
 * document links and two-factor data. The getters below derive values from these fields, and the
 * renderer reads them. Nothing here is changed in place; a new state is built instead, for example
 * one carried by UpdateViewStateResult.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.features.registration.signup.SignUpViewState.BirthDateViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.EmailAndPhoneViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.FirstAndLastNameViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PasswordViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.PostalCodeViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.TermsAndConditionsViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState.TwoFactorCodeVerificationViewState

/**
 * equals, hashCode and copy use only the constructor fields; the computed getters below take no
 * part in equality.
 */
data class SignUpViewState2(
    val isLoading: Boolean,
    val isNextBtnEnabled: Boolean,
    val isShowBottomLayout: Boolean,
    val isShowBtnSkip: Boolean,
    val customerId: Int,
    val btnTitle: Int,
    val firstAndLastNameViewState: FirstAndLastNameViewState,
    val emailAndPhoneViewState: EmailAndPhoneViewState,
    val birthDateViewState: BirthDateViewState,
    val passwordViewState: PasswordViewState,
    val postalCodeViewState: PostalCodeViewState,
    val termsAndConditionsViewState: TermsAndConditionsViewState,
    val termsAndConditionsLink: String?,
    val privacyPolicyLink: String?,
    val twoFactorCodeVerificationViewState: TwoFactorCodeVerificationViewState,
    val isUpdatingUserFlow: Boolean,
    val hasTwoAuth: Boolean
) {
    // The screen renderer (ProfileDeleteObserver kind 3) reads these names: the action button is
    // Next, the back arrow and the log-in label follow the first page's bottom layout.
    val isActionEnabled: Boolean get() = isNextBtnEnabled
    /**
     * Holds a resource id, not text.
     */
    val actionTextRes: Int get() = btnTitle
    /**
     * Always the opposite of isLoginLabelShown, so exactly one of the back arrow and the login
     * label is shown.
     */
    val isBackVisible: Boolean get() = !isShowBottomLayout
    val isLoginLabelShown: Boolean get() = isShowBottomLayout

    // Nothing in the sign-up flow marks the result completed: the finished flow dismisses the screen.
    val result: Completion get() = Completion(false)

    /**
     * Wraps the completion flag; result always builds a new, false instance.
     */
    data class Completion(val isCompleted: Boolean)

    /**
     * Replaces the generated toString and prints the label SignUpViewState, not the class name. A
     * field added to the constructor must also be added here by hand, or it will not appear in
     * logs.
     */
    override fun toString(): String {
        return "SignUpViewState(isLoading=$isLoading, isNextBtnEnabled=$isNextBtnEnabled, " +
            "isShowBottomLayout=$isShowBottomLayout, isShowBtnSkip=$isShowBtnSkip, customerId=$customerId, " +
            "btnTitle=$btnTitle, firstAndLastNameViewState=$firstAndLastNameViewState, " +
            "emailAndPhoneViewState=$emailAndPhoneViewState, birthDateViewState=$birthDateViewState, " +
            "passwordViewState=$passwordViewState, postalCodeViewState=$postalCodeViewState, " +
            "termsAndConditionsViewState=$termsAndConditionsViewState, " +
            "termsAndConditionsLink=$termsAndConditionsLink, privacyPolicyLink=$privacyPolicyLink, " +
            "twoFactorCodeVerificationViewState=$twoFactorCodeVerificationViewState, " +
            "isUpdatingUserFlow=$isUpdatingUserFlow, hasTwoAuth=$hasTwoAuth)"
    }
}
