/*
 * Closed set of events the sign-up view model applies as results. Object cases are fixed signals
 * such as loading, errors and back navigation. Data cases carry the state they act on: a whole
 * screen state, one page's child state, or a customer, consent or agreement flag.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.data.ui.Customer

sealed class SignUpResultEvent {
    data class UpdateViewStateResult(val viewState: SignUpViewState2): SignUpResultEvent()
    object ShowLoadingResult: SignUpResultEvent()
    object DismissLoadingResult: SignUpResultEvent()
    object ShowErrorResult: SignUpResultEvent()
    object NavigateBackResult : SignUpResultEvent()
    object InvalidTwoFactorCodeResult : SignUpResultEvent()
    object UnknownErrorResult: SignUpResultEvent()
    object ResetLoadingResult: SignUpResultEvent()

    /**
     * Pairs a page with the child state to show on it.
     */
    data class CustomizeViewStateForChildResult(
        val currentPage: NavigationPage,
        val childViewState: SignUpViewState
    ): SignUpResultEvent()

    data class ValidationErrorResult(
        val childViewState: SignUpViewState
    ): SignUpResultEvent()

    /**
     * Carries the e-mail page state with the result of the server check, so the page can be
     * updated for that answer.
     */
    data class CheckEmailOnServerResult(
        val isUsed: Boolean,
        val childViewState: SignUpViewState.EmailAndPhoneViewState
    ): SignUpResultEvent()

    /**
     * The child state is the page to move to; the flow collector passes the consent state here
     * after a correct code.
     */
    data class NavigateFromChildResult(
        val childViewState: SignUpViewState
    ): SignUpResultEvent()

    data class UserAgreedToTermsAndCondResult(val isAgreed: Boolean): SignUpResultEvent()

    data class PreFilledCustomerInfoResult(
        val customer: Customer
    ): SignUpResultEvent()

    data class PersonalInfoConsentResult(val isConsented: Boolean) : SignUpResultEvent()
}
