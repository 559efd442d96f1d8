/*
 * Combines the customer's cards with payment programs. execute takes the card flow from the user
 * data source, passing forceReload through. It hands that flow, this use case and the request to
 * CardsAndProgramsMapFlow, which produces the emitted results. paymentProgramRepository is public,
 * so it is reachable through that use-case reference.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.features.payments.PaymentFilterType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCustomerCardsAndProgramsUseCase(
    private val userRepository: UserDataSource,
    val paymentProgramRepository: PaymentProgramRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest, GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult>(dispatcher) {

    override fun execute(request: GetCustomerCardsAndProgramsRequest): Flow<Result2<GetCustomerCardsAndProgramsResult>> =
        CardsAndProgramsMapFlow(userRepository.getCustomerCards(request.forceReload), this, request)

    /**
     * filter is not read here. It reaches CardsAndProgramsMapFlow only as part of the request.
     */
    data class GetCustomerCardsAndProgramsRequest(
        val forceReload: Boolean,
        val filter: List<PaymentFilterType>,
    )

    data class GetCustomerCardsAndProgramsResult(
        val cards: List<CustomerCard>,
        val programs: List<PaymentCardProgram>
    )
}
