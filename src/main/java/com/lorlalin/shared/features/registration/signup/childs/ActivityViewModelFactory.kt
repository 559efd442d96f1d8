package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.signUpViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

/**
 * Always returns the app component's SignUpViewModel and casts it to whatever class was requested.
 * It is valid only when SignUpViewModel is requested and the activity implements
 * NavigatorProvider.
 */
class ActivityViewModelFactory(val fragment: SignUpBirthDateFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val listener = fragment.activity as NavigatorProvider
        val signUpViewModel = listener.navigator2.signUpViewModel
        return signUpViewModel as T
    }
}
