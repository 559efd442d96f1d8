/*
 * Starts a card delete in viewModelScope by running the use case with the card id. Every Result2
 * it emits goes to applyResult, and the work is cancelled with the view model.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.api2.Result2

internal fun EditGiftCardViewModel.onDeleteCardConfirmed(cardId: Int) =
    viewModelScope.launch {
        launchFlowUseCase(
            scanAndPayUseCase,
            cardId,
            object : FlowCollector<Result2<*>> {
                override suspend fun emit(value: Result2<*>) {
                    applyResult(value)
                }
            }
        )
    }
