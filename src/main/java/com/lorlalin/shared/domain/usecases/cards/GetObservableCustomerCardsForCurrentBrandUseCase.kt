package com.lorlalin.shared.domain.usecases.cards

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
    private val userRepository: UserDataSource,
    private val paymentProgramRepo: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetObservableCustomerCardsForCurrentBrandUseCase.GetObservableCustomerCardsForCurrentBrandRequest, Any>(dispatcher) {

    override fun execute(request: GetObservableCustomerCardsForCurrentBrandRequest): Flow<Any> = flow {
        val cards = userRepository.getCustomerCards(request.isForceRefresh)
        // The brand is looked up once, when collection starts. Card lists emitted later are still
        // filtered against that same brand.
        val currentBrand =
            paymentProgramRepo.paymentBrand(PaymentFilterType.CARD)

        emitAll(
            cards.map { journeyCards ->
                journeyCards.filter { cards -> cards.programId == currentBrand?.programId }
            }.map { GetObservableCustomerCardsForCurrentBrandResult(it) }
        )
    }

    data class GetObservableCustomerCardsForCurrentBrandRequest(
        val isForceRefresh: Boolean = false
    )

    data class GetObservableCustomerCardsForCurrentBrandResult(val cards: List<CustomerCard>)
}
