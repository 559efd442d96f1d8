/*
 * Translates store states into outputs for the host: Ready becomes Loaded, and Error becomes an
 * Error output that carries the same message.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import androidx.lifecycle.Observer

class StateObserver(
    private val controller: RewardsAndOffersWithCardControllerImpl
) : Observer<RewardsAndOffersWithCardStore.State?> {

    override fun onChanged(value: RewardsAndOffersWithCardStore.State?) {
        // A null state is ignored, so no output is sent.
        value?.let {
            when(it){
                is RewardsAndOffersWithCardStore.State.Ready -> {
                    controller.outputHolder.outputListener.invoke(RewardsAndOffersWithCardOutput.Loaded)
                }
                is RewardsAndOffersWithCardStore.State.Error -> {
                    controller.outputHolder.outputListener.invoke(
                        RewardsAndOffersWithCardOutput.Error(
                            it.message
                        )
                    )
                }
            }
        }
    }
}
