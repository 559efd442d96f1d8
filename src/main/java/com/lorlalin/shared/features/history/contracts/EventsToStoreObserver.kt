/*
 * Maps each view effect and hands any non-null result, with the store, to the store binder lambda
 * on a fresh DefaultBinder.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.wiring.DefaultBinder

class EventsToStoreObserver<T : ViewEffect>(
    private val mapping: (T) -> ViewModelContract.ViewEffect?,
    private val store: OrderHistoryContract
) : Observer<T> {
    override fun onChanged(value: T) {
        // The mapping must return an OrderHistoryEvent, because its result is cast to that type
        // before binding.
        mapping(value!!)?.let { viewEffect ->
            EventsToStoreBinderLambda(viewEffect as OrderHistoryContract.OrderHistoryEvent, store)(DefaultBinder())
        }
    }
}
