/*
 * Supplies the profile screens' view models and fragment fields from the app component. The view
 * models are built anew on every call or property read, including the two exposed as properties,
 * so screens share nothing here unless the caller keeps the instance. Each use case takes io() as
 * its last argument.
 */
package com.lorlalin.shared.features.profile

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.ChangePasswordUseCase
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.SendTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.profile.delete.DeleteProfileDialogFragment
import com.lorlalin.shared.features.profile.delete.DeleteProfileUseCase
import com.lorlalin.shared.features.profile.delete.DeleteProfileViewModel
import com.lorlalin.shared.features.profile.password.ChangePasswordViewModel
import com.lorlalin.shared.features.profile.twofactor.CodeVerificationFragment
import com.lorlalin.shared.features.profile.twofactor.TwoFactorViewModel
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import localization.PaymentRepository

// The profile screens' members of the app component.

val SharedAppComponent.profileSubcomponent
    get() = ProfileActivityViewModel(SubscribeBasketUseCase(basketRepository(), io()))

/**
 * Both the validator and the settings reach the view model. The validator is a new
 * PasswordValidatorImpl on each call, like the change-password view model's and the one
 * ProfileFragment builds lazily.
 */
fun SharedAppComponent.profileViewModel() = ProfileViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetObservableCustomerUseCase(userDataSource(), io()),
    GetPostalCodeByUserLocationUseCase(locationDataSource(), locationListener(), io()),
    CustomerUpdateUseCase(userDataSource(), io()),
    PasswordValidatorImpl(settings),
    settings
)

fun SharedAppComponent.changePasswordViewModel() = ChangePasswordViewModel(
    ChangePasswordUseCase(userDataSource(), io()), PasswordValidatorImpl(settings), PaymentRepository(resources), settings
)

fun SharedAppComponent.twoFactorViewModel() = TwoFactorViewModel(
    SendTwoFactorAuthUseCase(userDataSource(), io()), CheckTwoFactorAuthUseCase(userDataSource(), io())
)

/**
 * This is a getter, not a stored value: every read builds a new DeleteProfileViewModel, whose use
 * case reaches the user, basket, restaurant and brand sources.
 */
val SharedAppComponent.provideViewModel
    get() = DeleteProfileViewModel(
        DeleteProfileUseCase(userDataSource(), basketRepository(), restaurantRepository(), brandRepository(), settings, io())
    )

fun SharedAppComponent.inject(fragment: DeleteProfileDialogFragment) {
    fragment.appSettings = settings
}

fun SharedAppComponent.inject(fragment: CodeVerificationFragment) {
    // Two fields are set: the help router, which comes from helpContactNavigator(), and the
    // settings.
    fragment.configHelpRouter = helpContactNavigator()
    fragment.appSettings = settings
}
