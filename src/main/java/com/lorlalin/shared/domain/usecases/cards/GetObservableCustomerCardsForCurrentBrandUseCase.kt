/*
 * Streams the customer's cards as Result2 values through a cold flow. Each collection calls
 * executeBlock with the request and the flow builder's collector. The work therefore restarts for
 * every collector, and executeBlock's emissions form the output.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.payments.PaymentFilterType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetObservableCustomerCardsForCurrentBrandUseCase(
    val userDataSource: UserDataSource,
    val paymentProgramRepository: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandRequest, GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandResult>(dispatcher) {

    override fun execute(request: GetObservableCustomerCardsForCurrentBrandRequest): Flow<Result2<GetObservableCustomerCardsForCurrentBrandResult>> = flow {
        executeBlock(request, this)
    }

    /**
     * isForceRefresh defaults to false. The whole request goes to executeBlock, which decides what
     * the flag changes.
     */
    data class GetObservableCustomerCardsForCurrentBrandRequest(
        val isForceRefresh: Boolean = false
    )

    data class GetObservableCustomerCardsForCurrentBrandResult(val cards: List<CustomerCard>)
}
