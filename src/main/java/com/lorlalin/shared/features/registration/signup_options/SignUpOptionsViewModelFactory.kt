package com.lorlalin.shared.features.registration.signup_options

import com.lorlalin.shared.features.registration.signUpOptionsViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

public class SignUpOptionsViewModelFactory(
    @JvmField public val fragment: SignUpOptionsFragment
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored. The fragment must be attached to an activity implementing
     * NavigatorProvider, or the cast throws.
     */
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val activity = fragment.activity
        return (activity as NavigatorProvider).navigator2.signUpOptionsViewModel() as T
    }
}
