package com.lorlalin.shared.features.registration.loyalty

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberFragment
import com.lorlalin.shared.features.registration.signup.SignUpUseCase
import com.lorlalin.shared.util.PermissionManager

// The loyalty step's members of the app component. Its dialog and pages share one activity-scoped
// LoyaltyViewModel, which the first of them to ask builds here.

fun SharedAppComponent.loyaltyViewModel() = LoyaltyViewModel(
    SignUpUseCase(userDataSource(), io()),
    GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
    settings
)

fun SharedAppComponent.inject(fragment: InputCardNumberFragment) {
    fragment.permissionManager = PermissionManager.Impl()
}
