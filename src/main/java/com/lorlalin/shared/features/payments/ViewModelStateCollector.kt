/*
 * Forwards each value emitted by a collected flow to the payments view model's applyResult,
 * casting it to ApiResult first.
 */
package com.lorlalin.shared.features.payments

import app.api2.Result2 as ApiResult
import kotlinx.coroutines.flow.FlowCollector

class ViewModelStateCollector<T>(private val viewModel: PaymentMethodsViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            viewModel.applyResult(value as ApiResult<*>)
        }
    }
