package com.lorlalin.shared.features.landing.home.terms_and_cond

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase

fun SharedAppComponent.acceptTermsAndConditionsViewModel() = AcceptTermsAndConditionsViewModel(
    GetObservableCustomerUseCase(userDataSource(), io()), CustomerUpdateUseCase(userDataSource(), io())
)

fun SharedAppComponent.inject(view: AcceptTermsAndConditionsViewImpl) {
    view.appSettings = settings
}
