/*
 * Streams the customer's cards through a cold flow whose body calls executeBlock with the flow
 * builder's collector. Each collector restarts the work and receives what executeBlock emits. The
 * request carries no data, and execute never reads it.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetObservableCustomerCardsUseCase(
    val userDataSource: UserDataSource,
    val appSettings: AppSettings,
    val utility: BarcodeRenderer,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest, GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult>(dispatcher) {

    override fun execute(request: GetObservableCustomerCardsRequest): Flow<Result2<GetObservableCustomerCardsResult>> = flow {
        executeBlock(this)
    }

    /**
     * A singleton with no fields, so every call passes the same request value.
     */
    object GetObservableCustomerCardsRequest

    data class GetObservableCustomerCardsResult(
        val cards: List<CustomerCard>
    )
}
