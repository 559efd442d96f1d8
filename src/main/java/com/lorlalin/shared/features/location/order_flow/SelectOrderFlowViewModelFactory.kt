/*
 * Supplies SelectOrderFlowViewModel to a ViewModelProvider by taking it from the application-wide
 * component instead of constructing it.
 */
package com.lorlalin.shared.features.location.order_flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

internal class SelectOrderFlowViewModelFactory(fragment: SelectOrderFlowFragment) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The view model comes from the application's component, not from modelClass.
        val selectOrderFlowViewModel =
            SharedApplication.INSTANCE.appComponent.selectOrderFlowViewModel()
        // The cast is unchecked, so a request for any other ViewModel class fails only where the
        // returned object is used as that class.
        return selectOrderFlowViewModel as T
    }
}
