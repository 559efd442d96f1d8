/*
 * Provides the two-step code step with the sign-up view model held by the host activity's
 * navigator.
 */
package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.signUpViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

class TwoStepAuthCodeViewModelFactory(
    private val fragment: TwoStepAuthCodeFragment,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the result is cast to T unchecked; the activity must implement
        // NavigatorProvider.
        return (fragment.activity as NavigatorProvider).navigator2.signUpViewModel as T
    }
}
