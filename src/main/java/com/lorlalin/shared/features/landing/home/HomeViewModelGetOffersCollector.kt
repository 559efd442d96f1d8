/*
 * Passes offer results to the view model, wrapping any error's exception in GetOfferException
 * first; all other results pass through unchanged.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class HomeViewModelGetOffersCollector(private val model: HomeViewModel) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as Result2<*>
        when (result) {
            is Result2.Error -> {
                model.applyResult(Result2.Error(HomeViewModel.GetOfferException(result.exception)))
            }
            else -> {
                // Covers Success and any other Result2 subtype without changes.
                model.applyResult(result)
            }
        }
    }
}
