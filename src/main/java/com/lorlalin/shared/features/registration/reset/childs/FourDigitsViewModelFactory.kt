package com.lorlalin.shared.features.registration.reset.childs

import com.lorlalin.shared.features.registration.resetPasswordViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

/**
 * @class FourDigitsViewModelFactory
 * @brief Factory returning the reset password ViewModel for the four digits step
 * @details Handles: ViewModel lookup through the hosting activity's app component
 */
class FourDigitsViewModelFactory(
    val fragment: ResetPasswordFourDigitsFragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked. The hosting activity must implement
        // NavigatorProvider, or a ClassCastException is thrown.
        return (fragment.activity as NavigatorProvider).navigator2.resetPasswordViewModel as T
    }
}
