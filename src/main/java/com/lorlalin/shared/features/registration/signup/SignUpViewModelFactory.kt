package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.features.registration.signUpViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

/**
 * Provides the sign-up view model from the component of the hosting activity.
 */
class SignUpViewModelFactory(
    private val self: SignUpFragment
): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the same view model is always returned. The activity must
        // implement NavigatorProvider, or this cast throws.
        return (self.activity as NavigatorProvider).navigator2.signUpViewModel as T
    }
}
