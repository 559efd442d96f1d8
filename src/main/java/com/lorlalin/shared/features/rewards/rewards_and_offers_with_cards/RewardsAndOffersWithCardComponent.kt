package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import app.di.SharedAppComponent

// The rewards-with-cards view model of the app component.

fun SharedAppComponent.rewardsAndOffersWithCardViewModel() = RewardsAndOffersWithCardViewModel()
