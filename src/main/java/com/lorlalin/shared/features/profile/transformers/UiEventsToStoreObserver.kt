/*
 * Maps each observed UI value to a store event with the supplied mapping and dispatches non-null
 * results to transformer.store through a fresh DefaultBinder, step for step like
 * InputToStoreObserver.
 */
package com.lorlalin.shared.features.profile.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.ProfileContract2 as ProfileStore

class UiEventsToStoreObserver<T>(
    private val mapping: (T) -> ProfileStore.ProfileEvent?,
    private val transformer: ProfileIoTransformer
) :
    Observer<T> {
    override fun onChanged(data: T) {
        val event = mapping(data)
        event?.let { with(DefaultBinder()) { dispatchEvent(it, transformer.store) } }
    }
}
