/*
 * Declares the terms page's two actions, opening the terms or signing up with a subscription
 * choice, and a state holding only the loading flag.
 */
package com.lorlalin.shared.features.registration.loyalty.terms

import app.viewmodel.ViewModelContract

interface AddLoyaltyTermsContract : ViewModelContract<AddLoyaltyTermsContract.ViewState, AddLoyaltyTermsContract.Action> {

    sealed class Action {
        object OnTermsClicked : Action()
        data class OnSignUpEvent(val isSubscribe: Boolean) : Action()
    }

    data class ViewState(
        val isLoading: Boolean = false
    )
}
