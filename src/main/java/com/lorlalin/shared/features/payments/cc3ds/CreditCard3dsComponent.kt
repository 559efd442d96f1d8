package com.lorlalin.shared.features.payments.cc3ds

import app.di.SharedAppComponent

// The 3-D Secure page's member of the app component.

fun SharedAppComponent.inject(activity: CreditCard3dsFormActivity) {
    activity.settings = settings
}
