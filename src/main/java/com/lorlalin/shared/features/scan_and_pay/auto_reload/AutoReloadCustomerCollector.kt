/*
 * Flow collector that copies the customer from each successful cached-customer result into the
 * view model's customer property. Any other result is ignored, so the last successful value stays
 * in place.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class AutoReloadCustomerCollector(private val viewModel: AutoReloadViewModel) : FlowCollector<Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>>
{
    override suspend fun emit(value: Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
        when (value) {
            is Result2.Success -> {
                viewModel.customer = value.data.customer
            }
            else -> {
                // other results leave the cached customer unchanged
            }
        }
    }

}
