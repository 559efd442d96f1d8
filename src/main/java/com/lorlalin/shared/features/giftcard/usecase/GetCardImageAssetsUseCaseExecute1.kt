/*
 * Emits a single Success holding the card image assets read from the data source, with no Loading
 * step and no catch, so any exception goes to the collector.
 */
package com.lorlalin.shared.features.giftcard.usecase

import app.api2.Result2

internal class GetCardImageAssetsUseCaseExecute1(private val useCase: GetCardImageAssetsUseCase) {
    suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Result2<GetCardImageAssetsResult>>) {
        collector.emit(Result2.Success(GetCardImageAssetsResult(digitalAssets = useCase.paymentProgramDataSource.getCardImageAssets())))
    }
}
