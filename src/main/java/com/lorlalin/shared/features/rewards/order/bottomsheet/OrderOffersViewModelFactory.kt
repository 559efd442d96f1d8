/*
 * Supplies the offers view model by taking it from the application-wide component; the requested
 * class is not checked, and the result is cast to whatever type is asked for.
 */
package com.lorlalin.shared.features.rewards.order.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.rewards.order.orderOffersViewModel

internal class OrderOffersViewModelFactory(
    fragment: OrderOffersBottomSheetDialogFragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.orderOffersViewModel() as T
    }
}
