/*
 * Turns the Load event into a run of GetFreedomPayDataUseCase, whose results go to applyResult.
 * toEffect maps a successful page-data result to the OpenUrlEffect the activity loads, and
 * toViewState always returns defaultViewState.
 */
package com.lorlalin.shared.features.payments.freedom_pay

import com.lorlalin.shared.features.checkout.dialogs.defaultViewState
import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2

class PaymentViewModel(private val useCase: GetFreedomPayDataUseCase) : BaseViewModel<Any, Any, Any?>() {

    /**
     * Any event that is not a FreedomPayEvent throws ClassCastException here.
     */
    override fun handleEvent(event: Any) {
        handleEvent(event as FreedomPayEvent)
    }

    private fun handleEvent(event: FreedomPayEvent) {
        when (event) {
            FreedomPayEvent.Load -> {
                launchFlowUseCase(
                    useCase,
                    GetFreedomPayDataUseCase.Params,
                    { result -> applyResult(result) }
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toEffect(result: Result2<*>): Any? {
        return when (result) {
            Result2.Loading -> null
            is Result2.Success -> {
                val data = result.data
                if (data !is GetFreedomPayDataUseCase.GetFreedomPayDataResult) null
                else {
                    FreedomPayEffect.OpenUrlEffect(
                        url = data.url,
                        headers = data.headers
                    )
                }
            }
            is Result2.Error -> null
        }
    }

    override fun toViewState(result: Result2<*>): Any {
        return defaultViewState
    }
}
