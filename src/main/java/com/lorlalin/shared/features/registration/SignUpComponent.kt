/*
 * Builds the sign-up view model and fills the settings, help-router and permission-manager fields
 * of the sign-up page fragments. signUpViewModel is a property, so each read builds a new view
 * model with new use cases. Like the registration builders, the FeatureComponent members cast to
 * SharedAppComponent and throw ClassCastException for any other component.
 */
package com.lorlalin.shared.features.registration

import app.di.SharedAppComponent
import app.ui.injection.FeatureComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.CheckEmailUseCase
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.LogOutUseCase
import com.lorlalin.shared.domain.usecases.SendTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.UpdateCustomerUseCase
import com.lorlalin.shared.domain.usecases.access_code.AddAccessCodeUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.registration.signup.SignUpUseCase
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.childs.SignUpBirthDateFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPostalCodeFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpTermsAndConditionsFragment
import com.lorlalin.shared.features.registration.signup.childs.TwoStepAuthCodeFragment
import com.lorlalin.shared.util.PermissionManager

// The sign-up pages' members of the app component, reached like the other registration screens'
// through the activity's navigator.

private val FeatureComponent.app get() = this as SharedAppComponent

val FeatureComponent.signUpViewModel
    get() = with(app) {
        // Most use cases take the user data source and io(). There are two exceptions: the
        // postal-code lookup takes the location data source and listener, and LogOutUseCase also
        // needs the basket, restaurant and brand repositories, settings and the initial app data.
        SignUpViewModel(
            SignUpUseCase(userDataSource(), io()),
            UpdateCustomerUseCase(userDataSource(), io()),
            CreateGuestUseCase(userDataSource(), io()),
            GetCachedCustomerUseCase(userDataSource(), io()),
            GetPostalCodeByUserLocationUseCase(locationDataSource(), locationListener(), io()),
            CheckEmailUseCase(userDataSource(), io()),
            AddAccessCodeUseCase(userDataSource(), io()),
            SendTwoFactorAuthUseCase(userDataSource(), io()),
            CheckTwoFactorAuthUseCase(userDataSource(), io()),
            LogOutUseCase(
                userDataSource(), basketRepository(), restaurantRepository(), brandRepository(), settings,
                initialAppDataSource(), io()
            ),
            PasswordValidatorImpl(settings),
            settings,
            orderEventSender(),
            resources
        )
    }

fun SharedAppComponent.inject(fragment: SignUpBirthDateFragment) {
    fragment.appSettings = settings
}

/**
 * The two-step code page gets the help contact navigator as its configHelpRouter, in addition to
 * the settings.
 */
fun SharedAppComponent.inject(fragment: TwoStepAuthCodeFragment) {
    fragment.appSettings = settings
    fragment.configHelpRouter = helpContactNavigator()
}

/**
 * This one extends FeatureComponent, so it reads settings through the cast. Each injection creates
 * a new PermissionManager.Impl.
 */
fun FeatureComponent.injectSignUpPostalCodeFragment(fragment: SignUpPostalCodeFragment) {
    fragment.appSettings = app.settings
    fragment.permissionManager = PermissionManager.Impl()
}

fun FeatureComponent.injectSignUpTermsAndConditionsFragment(fragment: SignUpTermsAndConditionsFragment) {
    fragment.appSettings = app.settings
}
