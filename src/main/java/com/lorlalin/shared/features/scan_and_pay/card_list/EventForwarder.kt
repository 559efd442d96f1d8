package com.lorlalin.shared.features.scan_and_pay.card_list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

// Hands every collected result over to the view model.
internal class EventForwarder<T>(private val model: GiftCardListViewModel) : FlowCollector<T> {

    /**
     * Every value must be a Result, or the cast throws ClassCastException.
     */
    override suspend fun emit(value: T) {
        model.applyResult(value as Result<*>)
    }
}
