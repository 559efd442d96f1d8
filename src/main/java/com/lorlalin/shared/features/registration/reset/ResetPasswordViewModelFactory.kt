package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.features.registration.resetPasswordViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

class ResetPasswordViewModelFactory(private val fragment: ResetPasswordFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws if the fragment has no activity or its activity does not implement
        // NavigatorProvider.
        val activity = fragment.activity as NavigatorProvider
        // modelClass is ignored, and the navigator's reset-password view model is always returned.
        return activity.navigator2.resetPasswordViewModel as T
    }
}
