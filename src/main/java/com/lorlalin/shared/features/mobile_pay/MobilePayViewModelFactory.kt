/*
 * Supplies the mobile pay view model from the application component. create ignores the requested
 * class and casts the component's instance to T.
 */
package com.lorlalin.shared.features.mobile_pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class MobilePayViewModelFactory(
    fragment: MobilePayFragment
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appComponent = SharedApplication.INSTANCE.appComponent
        return appComponent.createMobilePayViewModel() as T
    }
}
