/*
 * Creates FilterMenuBottomSheetViewModel for the filter bottom sheet. It takes the io dispatcher
 * from the application's component and the date formatter from the dialog's context. It ignores
 * modelClass, always builds this one type and casts it unchecked to T.
 */
package com.lorlalin.shared.features.order.list.dialogs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.data.dataSource.restaurant.DefaultAvailabilityFinder
import com.lorlalin.shared.util.getDateFormatter

/**
 * Builds the filter's view model with its two use cases and the dialog's date formatter.
 */
class FilterMenuViewModelFactory(private val dialog: FilterMenuBottomSheetDialog) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Both use cases share this dispatcher, and requireContext below needs the dialog to be
        // attached when the provider first creates the model.
        val dispatcher = SharedApplication.INSTANCE.appComponent.io()
        return FilterMenuBottomSheetViewModel(
            GetRangeAvailabilityUseCase(DefaultAvailabilityFinder(), dispatcher),
            FormAvailabilityListUseCase(dispatcher),
            dialog.requireContext().getDateFormatter()
        ) as T
    }
}
