package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import app.di.SharedAppComponent

// The offer detail's view model of the app component.

fun SharedAppComponent.offerDetailViewModel() = OfferDetailViewModel()
