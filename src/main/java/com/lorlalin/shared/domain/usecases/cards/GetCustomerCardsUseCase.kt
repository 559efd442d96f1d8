/*
 * Emits the customer's cards. execute passes forceReload to the user data source's card flow and
 * wraps that flow, together with this use case, in CardsMapFlow, whose output becomes the result
 * stream.
 */
package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCustomerCardsUseCase(
    private val userRepository: UserDataSource,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardsUseCase.GetCustomerCardsRequest, GetCustomerCardsUseCase.GetCustomerCardsResult>(dispatcher) {

    override fun execute(parameters: GetCustomerCardsRequest): Flow<Result2<GetCustomerCardsResult>> =
        CardsMapFlow(userRepository.getCustomerCards(parameters.forceReload), this)

    /**
     * forceReload defaults to false, so GetCustomerCardsRequest() asks for cards without forcing a
     * reload.
     */
    data class GetCustomerCardsRequest(
        val forceReload: Boolean = false
    )

    data class GetCustomerCardsResult(
        val cards: List<CustomerCard>,
    )
}
