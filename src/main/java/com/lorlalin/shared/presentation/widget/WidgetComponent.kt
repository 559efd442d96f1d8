/*
 * Gives a PasswordEditTextView its validator and its app settings, both built from the component's
 * settings.
 */
package com.lorlalin.shared.presentation.widget

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl

fun SharedAppComponent.inject(view: PasswordEditTextView) {
    view.validator = PasswordValidatorImpl(settings)
    view.appSettings = settings
}
