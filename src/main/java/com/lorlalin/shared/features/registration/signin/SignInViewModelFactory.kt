package com.lorlalin.shared.features.registration.signin

import com.lorlalin.shared.features.registration.signInViewModel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

class SignInViewModelFactory(val fragment: SignInFragment) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked. Callers must request SignInViewModel, or the unchecked cast fails
     * when the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val activity: FragmentActivity? = fragment.activity
        // The fragment must be attached to an activity that implements NavigatorProvider. A
        // detached fragment (null activity) or any other activity makes this cast throw.
        val viewModel =
            (activity as NavigatorProvider).navigator2.signInViewModel()
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
