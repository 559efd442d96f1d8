package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class CheckoutStateCollector<T>(
    private val model: CheckoutViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if anything other than a Result2 is emitted.
        when (val emitedVal = value as Result2<*>) {
            // An error is not passed on; it only hides the loading state.
            is Result2.Error -> model.applyEffect(Result2.Success(CheckoutContract.CheckoutEffect.HideLoadingEffect))
            else -> model.applyResult(emitedVal)
        }
    }
}
