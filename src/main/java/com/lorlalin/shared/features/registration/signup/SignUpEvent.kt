/*
 * Lists the sign-up flow's inputs: page events carry the current NavigationPage and child
 * SignUpViewState, consent events carry a flag, and the rest are singletons.
 */
package com.lorlalin.shared.features.registration.signup

sealed class SignUpEvent {
    data class  SetVisibleChildEvent(val currentPage: NavigationPage, val childViewState: SignUpViewState): SignUpEvent()
    data class  GotoNextPageEvent(val currentPage: NavigationPage, val childViewState: SignUpViewState): SignUpEvent()
    object BackEvent: SignUpEvent()
    object LoadEvent: SignUpEvent()
    object RetryEvent: SignUpEvent()
    object SubmitEvent: SignUpEvent()
    object SkipEvent: SignUpEvent()
    object ContinueEvent: SignUpEvent()
    /**
     * Both consent flags default to false, so building either event without an argument reports no
     * agreement or consent.
     */
    data class UserAgreedToTermsAndCondEvent(val isAgreed: Boolean = false) : SignUpEvent()
    data class PersonalInfoConsentEvent(val isConsented: Boolean = false) : SignUpEvent()
    object CloseEvent: SignUpEvent()
    object StartEvent: SignUpEvent()
}
