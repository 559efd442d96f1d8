package com.lorlalin.shared.domain.usecases.cards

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
    private val paymentProgramRepo: PaymentProgramRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsRequest, Any>(dispatcher) {

    override fun execute(request: GetCustomerCardsAndProgramsRequest): Flow<Any> {
        val card = userRepository.getCustomerCards(request.forceReload)

        // The programs are fetched again for every list the card flow emits, using the same
        // forceReload flag. Each result pairs a card list with the program list read at that
        // moment.
        return card.map { cards ->
            val programs = paymentProgramRepo.getPaymentPrograms(request.forceReload)

            GetCustomerCardsAndProgramsResult(
                cards = cards,
                programs = programs.filter {
                    val finMethod = it.financialMethod

                    // Programs with no financial method are always kept. Gift programs are kept
                    // only if they have a wallet, unless alwaysDisplayGiftCards is set. All other
                    // types pass.
                    return@filter when {
                        finMethod == null -> true
                        finMethod == CardType.GIFT && !appSettings.alwaysDisplayGiftCards -> {
                            it.hasWallet()
                        }

                        else -> true
                    }
                }.filter {
                    // Each program is checked alone, as a one-element list. It stays only if
                    // filterPaymentPrograms keeps it for request.filter.
                    paymentProgramRepo.filterPaymentPrograms(listOf(it), request.filter)
                        .isNotEmpty()
                }
            )
        }
    }

    data class GetCustomerCardsAndProgramsRequest(
        val forceReload: Boolean,
        val filter: List<PaymentFilterType>,
    )

    data class GetCustomerCardsAndProgramsResult(
        val cards: List<CustomerCard>,
        val programs: List<PaymentCardProgram>
    )
}
