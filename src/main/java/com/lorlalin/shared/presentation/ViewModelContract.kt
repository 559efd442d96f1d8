package com.lorlalin.shared.presentation

import androidx.lifecycle.LiveData
import com.lorlalin.shared.util.SingleEventLiveData

interface ViewModelContract<Event, ViewState, Effect> {

    interface Effect

    interface ViewEffect

    /**
     * state uses SingleEventLiveData, unlike the plain LiveData used for events.
     */
    val state: SingleEventLiveData<ViewState>

    val events: LiveData<Event>

    fun onEvent(event: Event)
}
