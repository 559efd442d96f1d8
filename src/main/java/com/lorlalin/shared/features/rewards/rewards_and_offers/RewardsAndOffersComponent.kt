/*
 * Extension functions on the app component create the rewards screen's view model and fill the
 * fields of its fragment and view. Each call builds new instances.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.rewards.GetRewardsAndOffersUseCase

// The rewards and offers screen's members of the app component.

fun SharedAppComponent.rewardsAndOffersViewModel() =
    RewardsAndOffersViewModelImpl(GetRewardsAndOffersUseCase(initialAppDataSource(), initialAppDataSource(), io()))

fun SharedAppComponent.inject(fragment: RewardsAndOffersFragment) {
    fragment.rewardAndOffersRoute = RewardsAndOffersNavigatorImpl()
}

fun SharedAppComponent.inject(view: RewardsAndOffersViewImpl) {
    // The field named rewardsAndOffersListConfigure gets a new RewardsAndOffersRouterImpl. The
    // number formatter is the component's shared utils.
    view.rewardsAndOffersListConfigure = RewardsAndOffersRouterImpl()
    view.numberFormatter = utils
}
