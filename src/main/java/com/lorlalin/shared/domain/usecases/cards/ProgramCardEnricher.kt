package com.lorlalin.shared.domain.usecases.cards

import app.api2.Result2
import com.lorlalin.shared.data.ui.CustomerCard
import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream collector for the all-customer-cards use case.
 *
 * Receives the raw card list from the upstream source on each emission, generates barcode
 * bitmaps for cards whose program requires them and whose image hasn't been generated yet,
 * then forwards the enriched list wrapped in a [Result2].
 */
internal class ProgramCardEnricher(
    private val useCase: GetObservableCustomerCardsUseCase,
    private val downstream: FlowCollector<Result2<GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult>>,
) : FlowCollector<List<CustomerCard>> {
    override suspend fun emit(value: List<CustomerCard>) {
        // Cards are changed in place. The null-image check means each card object gets its bitmap
        // once, and later emissions of the same objects skip rendering.
        value.forEach { card ->
            if (card.paymentCardProgram?.supportBarcodesFlag == true && card.image == null) {
                card.image = useCase.utility.renderBitmap(card.number, useCase.appSettings.barcodeParams)
            }
        }
        // Forwards the same list instance, now holding the rendered images, always as a Success.
        this.downstream.emit(
            Result2.Success(GetObservableCustomerCardsUseCase.GetObservableCustomerCardsResult(value))
        )
    }
}
