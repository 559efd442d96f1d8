/*
 * Listens to the cached-customer flow and stores the customer from each successful result on the
 * view model, where toEffect later reads it to open the receipt.
 */
package com.lorlalin.shared.features.scan_and_earn

import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal class CustomerCollector<T>(private val viewModel : ScanAndEarnViewModel) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        value?.let {
            val result = value as Result<Any>
            // Loading and Error emissions fall into the empty branch, so any customer stored
            // earlier is kept.
            when (result) {
                is Result.Success -> {
                    val data = result.data as GetCachedCustomerUseCase.GetCachedCustomerResult
                    val customer = data.customer
                    viewModel.customer = customer
                }
                else -> {}
            }
        }
    }
}
