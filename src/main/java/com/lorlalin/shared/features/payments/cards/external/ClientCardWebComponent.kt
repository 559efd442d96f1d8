package com.lorlalin.shared.features.payments.cards.external

import app.di.SharedAppComponent

// The external provider login page's member of the app component.

fun SharedAppComponent.inject(fragment: ClientCardWebFragment) {
    fragment.appSettings = settings
}
