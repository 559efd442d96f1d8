/*
 * Connects the terms view and the loyalty store both ways. Store state is cut down to its loading
 * flag and rendered. View actions are forwarded to the store's terms and sign-up calls.
 */
package com.lorlalin.shared.features.registration.loyalty.terms

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel

interface TermsController {

    fun bind(view: AddLoyaltyTermsContract?, lifecycleOwner: LifecycleOwner)

    class Impl(private val store: LoyaltyViewModel): TermsController {

        override fun bind(view: AddLoyaltyTermsContract?, lifecycleOwner: LifecycleOwner) {
            store.viewState.run {
                // Removing this owner's earlier observers first keeps a repeated bind from
                // rendering each state more than once.
                removeObservers(lifecycleOwner)
                observe(lifecycleOwner) { state ->
                    view?.render(AddLoyaltyTermsContract.ViewState(state.isLoading))
                }
            }

            // With a null view, no actions are forwarded, and the store observer renders nothing.
            view?.observe(lifecycleOwner) { action ->
                when (action) {
                    AddLoyaltyTermsContract.Action.OnTermsClicked -> store.onTermsClicked()
                    is AddLoyaltyTermsContract.Action.OnSignUpEvent -> store.onSignUp(action.isSubscribe)
                }
            }

        }

    }

}
