package com.lorlalin.campus.features.registration

import app.di.AppComponent

// The registration activity's member of the app component: its base screen's fields, filled
// before the base class's onCreate reads them.

fun AppComponent.injectPresentationComponent(activity: RegistrationActivity) = injectBaseActivity(activity)
