/*
 * Builds the migration view model from use cases for password reset, code check, password change,
 * postal code by location, customer update and the cached customer, plus a password validator over
 * settings. It also injects each migration page with the validator, settings or permission manager
 * that page uses.
 */
package com.lorlalin.shared.features.migration.flow

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.features.migration.flow.childs.MigrationBirthDateFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationEmailPhoneFragment
import com.lorlalin.shared.features.migration.flow.childs.MigrationNameFragment
import com.lorlalin.shared.features.migration.flow.childs.NewPasswordFragment
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment
import com.lorlalin.shared.features.migration.flow.childs.SubscribeToEmailFragment
import com.lorlalin.shared.features.migration.flow.childs.WelcomeMigrationFragment
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.features.registration.reset.CheckCodeUseCase
import com.lorlalin.shared.features.registration.reset.ResetPasswordUseCase
import com.lorlalin.shared.util.PermissionManager

// The migration screens' members of the app component. Every page shares the activity's one
// view model, which the pages ask for under two names.

fun SharedAppComponent.migrationViewModel() = MigrationViewModel(
    ResetPasswordUseCase(userDataSource(), io()),
    CheckCodeUseCase(userDataSource(), io()),
    ChangePasswordUnauthorizedUseCase(userDataSource(), io()),
    GetPostalCodeByUserLocationUseCase(locationDataSource(), locationListener(), io()),
    CustomerUpdateUseCase(userDataSource(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    PasswordValidatorImpl(settings),
    settings
)

/**
 * Both this function and the property below delegate to migrationViewModel, so each call
 * constructs a new MigrationViewModel; the component itself keeps no instance.
 */
fun SharedAppComponent.migrationFlowViewModel() = migrationViewModel()

val SharedAppComponent.migrationFlowViewModel
    get() = migrationViewModel()

/**
 * Each page gets its own PasswordValidatorImpl built over the shared settings; the birth date page
 * also gets the settings themselves.
 */
fun SharedAppComponent.inject(fragment: MigrationBirthDateFragment) {
    fragment.appSettings = settings
    fragment.validator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(fragment: MigrationEmailPhoneFragment) {
    fragment.validator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(fragment: MigrationNameFragment) {
    fragment.validator = PasswordValidatorImpl(settings)
}

fun SharedAppComponent.inject(fragment: NewPasswordFragment) {
    fragment.validator = PasswordValidatorImpl(settings)
}

/**
 * The postal code page is the only page here that also receives a permission manager.
 */
fun SharedAppComponent.inject(fragment: PostalCodeFragment) {
    fragment.permissionManager = PermissionManager.Impl()
    fragment.validator = PasswordValidatorImpl(settings)
}

/**
 * The email subscription page gets settings but no validator.
 */
fun SharedAppComponent.inject(fragment: SubscribeToEmailFragment) {
    fragment.appSettings = settings
}

fun SharedAppComponent.inject(fragment: WelcomeMigrationFragment) {
    fragment.validator = PasswordValidatorImpl(settings)
}
