/*
 * Passes each emitted flow value to applyResult on the view model; values that are not an
 * ApiResult throw ClassCastException.
 */
package com.lorlalin.shared.features.payments

import app.api2.Result2 as ApiResult
import kotlinx.coroutines.flow.FlowCollector

class ViewModelStateCollectorAlt<T>(private val viewModel: PaymentMethodsViewModel) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            viewModel.applyResult(value as ApiResult<*>)
        }
    }
