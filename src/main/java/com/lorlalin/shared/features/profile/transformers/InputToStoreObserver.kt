/*
 * Applies a caller-supplied mapping to each observed value and dispatches the resulting store
 * event to transformer.store. Values the mapping turns into null are skipped.
 */
package com.lorlalin.shared.features.profile.transformers

import androidx.lifecycle.Observer
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.profile.ProfileContract2 as ProfileStore

class InputToStoreObserver<T>(
    private val mapping: (T) -> ProfileStore.ProfileEvent?,
    private val transformer: ProfileIoTransformer
) :
    Observer<T> {
    override fun onChanged(data: T) {
        val event = mapping(data)
        event?.let { with(DefaultBinder()) { dispatchEvent(it, transformer.store) } }
    }
}
