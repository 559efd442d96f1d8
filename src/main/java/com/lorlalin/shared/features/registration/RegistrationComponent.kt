/*
 * Builds the sign-in, sign-up options and password-reset view models, and fills validator,
 * settings and external-auth fields on the registration fragments and hub activity. The view-model
 * builders extend FeatureComponent and cast it to SharedAppComponent, so any other component
 * throws ClassCastException on the first call. The inject functions take SharedAppComponent
 * directly. Each call constructs its own use cases and its own PasswordValidatorImpl, and every
 * use case gets userDataSource() and io().
 */
package com.lorlalin.shared.features.registration

import app.di.SharedAppComponent
import app.ui.injection.FeatureComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.CreateExternalCustomerUseCase
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedUseCase
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.OpenProvidersUseCase
import com.lorlalin.shared.features.registration.reset.CheckCodeUseCase
import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment
import com.lorlalin.shared.features.registration.reset.ResetPasswordUseCase
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewModel
import com.lorlalin.shared.features.registration.reset.childs.ResetPasswordEmailFragment
import com.lorlalin.shared.features.registration.reset.childs.ResetPasswordNewPassword
import com.lorlalin.shared.features.registration.signin.SignInFragment
import com.lorlalin.shared.features.registration.signin.SignInUseCase
import com.lorlalin.shared.features.registration.signin.SignInViewModel
import com.lorlalin.shared.features.registration.signup.SharedHubActivity
import com.lorlalin.shared.features.registration.signup.childs.SignUpNameFragment
import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsViewModel
import com.lorlalin.socialhub.google.GoogleExternalAuthStrategy
import com.lorlalin.socialhub.openid.OpenIdExternalAuthStrategy
import externalAuth.ExternalAuthSettings

// The registration screens' members of the app component. The screens reach it through their
// activity's navigator (a FeatureComponent), which is the app component itself.

private val FeatureComponent.app get() = this as SharedAppComponent

fun SharedAppComponent.inject(fragment: SignInFragment) {
    fragment.validator = PasswordValidatorImpl(settings)
}

/**
 * The strategy list holds Google and then OpenId. Supporting another provider means adding it
 * here.
 */
fun SharedAppComponent.inject(activity: SharedHubActivity) {
    activity.externalAuthSettings = ExternalAuthSettings(listOf(GoogleExternalAuthStrategy(), OpenIdExternalAuthStrategy()))
}

/**
 * SignInUseCase gets only settings. The view model gets a separate PasswordValidatorImpl, so these
 * two objects share no validator instance.
 */
fun FeatureComponent.signInViewModel() = with(app) {
    SignInViewModel(SignInUseCase(userDataSource(), settings, io()), settings, orderEventSender(), PasswordValidatorImpl(settings))
}

/**
 * Four use cases share one user data source. CreateExternalCustomerUseCase is the only one of them
 * that also receives settings.
 */
fun FeatureComponent.signUpOptionsViewModel() = with(app) {
    SignUpOptionsViewModel(
        CreateGuestUseCase(userDataSource(), io()),
        GetCachedCustomerUseCase(userDataSource(), io()),
        CreateExternalCustomerUseCase(userDataSource(), settings, io()),
        OpenProvidersUseCase(userDataSource(), io()),
        orderEventSender(),
        settings
    )
}

/**
 * This is a property, not a function, so every read of it builds a new ResetPasswordViewModel with
 * new use cases. A caller that needs one instance must keep the result.
 */
val FeatureComponent.resetPasswordViewModel
    get() = with(app) {
        ResetPasswordViewModel(
            ResetPasswordUseCase(userDataSource(), io()),
            CheckCodeUseCase(userDataSource(), io()),
            ChangePasswordUnauthorizedUseCase(userDataSource(), io()),
            settings,
            PasswordValidatorImpl(settings)
        )
    }

fun SharedAppComponent.inject(fragment: ResetPasswordFragment) {
    fragment.appSettings = settings
    fragment.validator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(fragment: ResetPasswordEmailFragment) {
    // This fragment receives its PasswordValidatorImpl through the field named injector.
    fragment.injector = PasswordValidatorImpl(settings)
}

/**
 * This function is named injectResetPasswordNewPassword instead of being another inject overload,
 * so callers must use that name.
 */
fun SharedAppComponent.injectResetPasswordNewPassword(fragment: ResetPasswordNewPassword) {
    fragment.validator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(fragment: SignUpNameFragment) {
    fragment.userDataValidator = PasswordValidatorImpl(settings)
}
