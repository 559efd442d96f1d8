/*
 * Wraps adding a card by token as a flow use case that runs on the given dispatcher. The request
 * only carries an AddCardByTokenRequest, and the result pairs that same card data with a Customer.
 * The data source and settings are kept for the inherited executeFlow.
 */
package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.AddCardByTokenRequest
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

internal class AddCardByTokenUseCase(
        internal val userRepository: UserDataSource,
        private val appSettings: AppSettings,
        dispatcher: CoroutineDispatcher
) : FlowUseCase<AddCardByTokenUseCase.AddCreditCardByTokenRequest, AddCardByTokenUseCase.AddCreditCardByTokenResult>(dispatcher) {

    /**
     * The call goes straight to the inherited executeFlow, so that base class produces the Result2
     * stream, including its error and dispatcher handling.
     */
    override fun execute(request: AddCreditCardByTokenRequest): Flow<Result2<AddCreditCardByTokenResult>> = executeFlow(request)

    /**
     * Returns the submitted card request beside the customer, so callers can read both without
     * keeping the request themselves.
     */
    internal data class AddCreditCardByTokenResult(
            val creditCardData: AddCardByTokenRequest,
            val customer: Customer
    )

    internal data class AddCreditCardByTokenRequest(val data: AddCardByTokenRequest)
}
