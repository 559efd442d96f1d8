package com.lorlalin.shared.features.allergy_pref

import app.callbacks.ActionCallbacks
import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.allergy_pref.mvi.AllergyFilterIoTransformer
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase

// The allergy screen's members of the app component.

fun SharedAppComponent.allergyViewModel() =
    AllergyViewModel(GetCachedCustomerUseCase(userDataSource(), io()), CustomerUpdateUseCase(userDataSource(), io()))

fun SharedAppComponent.inject(activity: AllergyActivity) {
    activity.transformer = AllergyFilterIoTransformer()
    // Nothing in the app listens to the allergy icons' callbacks.
    activity.allergiesIconProvider = object : ActionCallbacks {
        override fun open() {}
        override fun clear() {}
        override fun reset() {}
        override fun close() {}
        override fun dismiss() {}
    }
}
