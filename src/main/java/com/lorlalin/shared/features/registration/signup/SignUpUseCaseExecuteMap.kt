/*
 * A cold Flow adapter: each collect re-collects the upstream and sends every Customer result
 * through SignUpUseCaseExecuteMapCollector, which turns it into a SignUpResult in the same order.
 */
package com.lorlalin.shared.features.registration.signup

import app.api2.Result2 as Result
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SignUpUseCaseExecuteMap(
    private val upstream: Flow<Result<Customer>>,
) : Flow<Result<SignUpUseCase.SignUpResult>> {
    override suspend fun collect(
        collector: FlowCollector<Result<SignUpUseCase.SignUpResult>>,
    ) = upstream.collect(
        collector = SignUpUseCaseExecuteMapCollector(collector)
    )
}
