package com.lorlalin.shared.domain.usecases.cards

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
) : FlowUseCase<GetCustomerCardsUseCase.GetCustomerCardsRequest, Any>(dispatcher) {

    override fun execute(parameters: GetCustomerCardsRequest): Flow<Any> =
        userRepository.getCustomerCards(parameters.forceReload).map { cards ->
            val filtered = if (appSettings.isUseAllPaymentProgramCards) {
                // sortedBy is stable, so cards sharing a programId keep their source order.
                // Without the setting, the source order is kept as is.
                cards.sortedBy { it.programId }
            } else {
                cards
            }

            GetCustomerCardsResult(cards = filtered)
        }

    data class GetCustomerCardsRequest(
        val forceReload: Boolean = false
    )

    data class GetCustomerCardsResult(
        val cards: List<CustomerCard>,
    )
}
