package com.lorlalin.shared.features.checkout.donation

import app.di.SharedAppComponent

// The donation list's member of the app component.

fun SharedAppComponent.donationViewModel() = DonationViewModel()
