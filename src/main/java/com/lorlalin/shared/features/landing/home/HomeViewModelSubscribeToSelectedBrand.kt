/*
 * Keeps only successful selected-brand results and passes each one to the view model's
 * applyResult.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import com.lorlalin.shared.data.brands.ObserveSelectedBrandUseCaseRequest
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Suspends for as long as the brand flow stays active, so the calling coroutine is held here until
 * the flow completes or is cancelled.
 */
suspend fun HomeViewModel.subscribeToSelectedBrand() {
    selectedBrandRepository.invokeFlow(ObserveSelectedBrandUseCaseRequest)
        .filterIsInstance<Result2.Success<*>>()
        .collect(object : FlowCollector<Result2.Success<*>> {
            override suspend fun emit(value: Result2.Success<*>) {
                this@subscribeToSelectedBrand.applyResult(value)
            }
        })
}
