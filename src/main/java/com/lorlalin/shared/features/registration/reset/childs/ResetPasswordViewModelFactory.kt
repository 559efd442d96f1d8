package com.lorlalin.shared.features.registration.reset.childs

import com.lorlalin.shared.features.registration.resetPasswordViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorlalin.shared.features.registration.NavigatorProvider as IAppComponentProvider

class ResetPasswordViewModelFactory(val fragment: ResetPasswordEmailFragment): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and resetPasswordViewModel is always returned; the host activity
        // must implement IAppComponentProvider.
        return ((fragment.activity as IAppComponentProvider).navigator2.resetPasswordViewModel as T)
    }
}
