package com.lorlalin.shared.features.checkout.widget

import app.di.SharedAppComponent
import com.lorlalin.shared.util.formatters.phone.PhoneFormatter
import com.lorlalin.shared.util.formatters.phone.PhoneMask

// The checkout sections' members of the app component.

fun SharedAppComponent.inject(view: CheckoutLocationViewImpl) {
    view.phoneFormatterModel = PhoneFormatter.PhoneFormatterModel(PhoneMask.DefaultPhoneMask)
}
