package com.lorlalin.shared.features.checkout.widget

import app.di.SharedAppComponent

// The donation section's member of the app component.

fun SharedAppComponent.inject(view: CheckoutDonationViewImpl) {
    view.priceFormatter = utils
}
