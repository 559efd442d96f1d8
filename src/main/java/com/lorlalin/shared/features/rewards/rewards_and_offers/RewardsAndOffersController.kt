/*
 * Bundles the flow data, the outbound event channel and the view model for this screen. The
 * implementation is passed in but exposed only through its interface.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import com.lorlalin.shared.util.SingleEventLiveData

class RewardsAndOffersController(
    //model
    val flowData: RewardsAndOffersFlowData,
    //channel
    val eventChannel: RewardsAndOffersEventSource,
    store: RewardsAndOffersViewModelImpl
) {

    //view model
    val viewModel: RewardsAndOffersViewModel = store

    //event
    val events = SingleEventLiveData<RewardsAndOffersEvent>()

}
