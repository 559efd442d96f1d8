/*
 * Rewraps a successful address lookup as a UserCurrentAddressResult holding only its address
 * field. Errors and loading reach viewModel.applyResult unchanged.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.features.location.GetAddressUseCase
import kotlinx.coroutines.flow.FlowCollector

class UserCurrentAddressCollector(
    private val viewModel: LocationDeliveryViewModel,
) : FlowCollector<Result2<GetAddressUseCase.AddressResult>> {
    override suspend fun emit(value: Result2<GetAddressUseCase.AddressResult>) {
        if (value is Result2.Success) {
            // A fresh Success is built, so applyResult receives UserCurrentAddressResult instead
            // of AddressResult.
            viewModel.applyResult(Result2.Success(LocationDeliveryViewModel.UserCurrentAddressResult(value.data.address)))
        } else {
            viewModel.applyResult(value)
        }
    }
}
