package com.lorlalin.campus.features.registration

import app.di.AppComponent
import app.di.SharedAppComponent

// The registration activity's member of the app component: its base screen's fields, filled
// before the base class's onCreate reads them.

fun AppComponent.injectPresentationComponent(activity: RegistrationActivity) =
    (this as SharedAppComponent).injectBaseActivity(activity)
