/*
 * Holds the store and action processor that the observers read, plus a single-event LiveData that
 * takes CardSettingsState pushes; onCreateView binds a view to all of them.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import androidx.lifecycle.LifecycleOwner
import app.wiring.DefaultBinder
import com.lorlalin.shared.util.SingleEventLiveData

class CardSettingsController(store: CardSettingsViewModel, holder: ActionProcessorProvider) {
    val store: CardSettingsContract = store
    val holder: ActionProcessorProvider = holder
    val inputSubject = SingleEventLiveData<CardSettingsState>()
    /**
     * input is a reference to setValue, so it must be invoked on the main thread.
     */
    val input: (CardSettingsState) -> Unit = inputSubject::setValue

    // Binds the view for as long as lifecycleOwner lives.
    fun onCreateView(lifecycleOwner: LifecycleOwner, view: CardSettingsView) {
        CardSettingsBindBlock(this, lifecycleOwner, view).invoke(DefaultBinder())
    }
}
