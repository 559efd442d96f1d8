/*
 * Wires a controller to the store, the content view and the toolbar once the fragment's view
 * exists. Store states go to a StateObserver, content-view effects go to a ViewEventObserver, and
 * toolbar navigation goes to a BackClickListener.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.base.ToolbarSimple
import app.wiring.Binder

internal class OnViewCreatedBinder(private val controller: RewardsAndOffersWithCardControllerImpl, private val lifecycleOwner: LifecycleOwner, private val rewardsAndOffersWithCardView: RewardsAndOffersWithCardContract?, private val toolbarView: ToolbarSimple?) : (Binder) -> Unit {

    override fun invoke(binder: Binder) {
        // Clears observers already registered for this owner so that a repeated bind does not
        // stack duplicate observers.
        controller.store.viewState.removeObservers(lifecycleOwner)
        controller.store.effects.removeObservers(lifecycleOwner)
        controller.store.viewState.observe(lifecycleOwner, StateObserver(controller))
        rewardsAndOffersWithCardView?.observe(lifecycleOwner, ViewEventObserver(controller))
        toolbarView?.setNavigationOnClickListener(BackClickListener(controller))
    }
}
