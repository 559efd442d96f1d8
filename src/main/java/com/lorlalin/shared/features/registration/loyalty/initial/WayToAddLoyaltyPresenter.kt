/*
 * Links the selector view and the loyalty store in both directions. Store state is observed and
 * rendered through the mapping extension on the view. Click events from the view become store
 * actions.
 */
package com.lorlalin.shared.features.registration.loyalty.initial

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel
import com.lorlalin.shared.features.registration.loyalty.initial.WayToAddLoyaltyView.UiEvent

interface WayToAddLoyaltyPresenter {

    fun bind(view: WayToAddLoyaltyView?, lifecycleOwner: LifecycleOwner)

    class WayToAddLoyaltyPresenterImpl(store: LoyaltyViewModel) : WayToAddLoyaltyPresenter {
        // Held only as the contract type, so only the contract's members are reachable here.
        val store: LoyaltyCardContract = store

        override fun bind(view: WayToAddLoyaltyView?, lifecycleOwner: LifecycleOwner) {
            // Clears this owner's earlier observers first, so binding twice with the same owner
            // does not render each state twice.
            store.viewState.removeObservers(lifecycleOwner)
            store.viewState.observe(lifecycleOwner, Observer {
                view?.render(it)
            })

            // With a null view, nothing is rendered and no events are forwarded. The when covers
            // every UiEvent subtype.
            view?.observe(lifecycleOwner) {
                when (it) {
                    UiEvent.AddExistingCardClicked -> {
                        store.startInputtingExistingCard()
                    }
                    UiEvent.GenerateCardClicked -> {
                        store.saveGeneratedCardToAccount()
                    }
                }
            }
        }
    }
}
