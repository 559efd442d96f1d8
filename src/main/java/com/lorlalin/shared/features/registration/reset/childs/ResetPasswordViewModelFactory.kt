package com.lorlalin.shared.features.registration.reset.childs

import com.lorlalin.shared.features.registration.resetPasswordViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider

class ResetPasswordViewModelFactory(val fragment: ResetPasswordEmailFragment): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and resetPasswordViewModel is always returned; the host activity
        // must implement NavigatorProvider.
        return ((fragment.activity as NavigatorProvider).navigator2.resetPasswordViewModel as T)
    }
}
