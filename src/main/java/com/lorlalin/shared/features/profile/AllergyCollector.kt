/*
 * Turns each cached-customer result from a flow into an allergy result for ProfileViewModel: a
 * success is unwrapped to its customer's allergyProfile and rewrapped as an AllergyResult success,
 * and any other result is passed on unchanged.
 */
package com.lorlalin.shared.features.profile

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector

class AllergyCollector<T> internal constructor (
    private val viewModel: ProfileViewModel
) : FlowCollector<T> {

    override suspend fun emit(result: T) {
        val typeCastedResult = result as Result2<*>
        if (typeCastedResult is Result2.Success<*>) {
            val getCachedCustomerResult =
                typeCastedResult.data as GetCachedCustomerUseCase.GetCachedCustomerResult
            val customer = getCachedCustomerResult.customer
            viewModel.applyResult(
                Result2.Success(ProfileViewModel.AllergyResult(customer.allergyProfile))
            )
        } else {
            viewModel.applyResult(typeCastedResult)
        }
    }
}
