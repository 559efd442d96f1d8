package com.lorlalin.shared.domain.usecases.cards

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
    private val userRepository: UserDataSource,
    private val appSettings: AppSettings,
    private val utility: BarcodeRenderer,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsRequest, Any>(dispatcher) {

    override fun execute(request: GetObservableCustomerCardsRequest): Flow<Any> = flow {
        // Reads the current card snapshot once, so later changes to userRepository.cards are not
        // seen. toMutableList copies only the list. The barcode assignment below changes the same
        // card objects the repository holds.
        val cards: MutableList<CustomerCard> = userRepository.cards.toMutableList()
        // With no cards, nothing is emitted and the flow completes empty.
        if (cards.isNotEmpty()) {
            cards.forEach { card ->
                card.barcode =
                    utility.generateBarcodeImage(
                        barcode = card.code.orEmpty(),
                        format = card.barcodeFormat
                    )
            }

            // Unless isUseAllPaymentProgramCards is set, only cards whose program in appSettings
            // is GIFT are kept. A card with no configured program is dropped.
            val filtered = if (!appSettings.isUseAllPaymentProgramCards) {
                cards.filter { card ->
                    val program = appSettings.paymentProgram(card.programId)

                    program?.financialMethod == CardType.GIFT
                }
            } else cards

            emit(GetObservableCustomerCardsResult(filtered))
        }
    }

    object GetObservableCustomerCardsRequest

    data class GetObservableCustomerCardsResult(
        val cards: List<CustomerCard>
    )
}
