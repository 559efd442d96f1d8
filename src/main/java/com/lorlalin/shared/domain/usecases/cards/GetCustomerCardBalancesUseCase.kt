package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentCardBalance
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetCustomerCardBalancesUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardBalancesUseCase.GetCustomerCardBalancesRequest, Any>(dispatcher) {

    /**
     * Emits exactly once. The request card is returned with its balances so the caller can pair
     * them. A null card code is passed as an empty string.
     */
    override fun execute(request: GetCustomerCardBalancesRequest): Flow<Any> = flow {
        emit(
            GetCustomerCardBalancesResult(
                customerCard = request.card,
                balances = userRepository.getCardBalances(request.card.code.orEmpty())
            )
        )
    }

    data class GetCustomerCardBalancesRequest(val card: CustomerCard)

    data class GetCustomerCardBalancesResult(
        val customerCard: CustomerCard,
        val balances: List<PaymentCardBalance>
    )
}
