package com.lorlalin.shared.features.payments.add_credit_card

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl

// The card form's member of the app component (the form is also used outside the add-card screen).

fun SharedAppComponent.inject(view: CreditCardFormLayout) {
    view.settings = settings
    view.validator = PasswordValidatorImpl(settings)
}
