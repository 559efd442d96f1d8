/*
 * Stores the customer from a successful cached-customer result on the view model, where
 * ReturnUpdatedCardEffect later reads it; any other result is ignored.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class CustomerCollector<T>(val viewModel: TransferMoneyViewModel): FlowCollector<T> {
    override suspend fun emit(value: T) {
        when (value) {
            is Result.Success<*> -> {
                viewModel.customer = (value.data as GetCachedCustomerUseCase.GetCachedCustomerResult).customer
            }

            else -> {}
        }
    }

}
