package com.lorlalin.shared.presentation

import androidx.lifecycle.LiveData

interface ViewModelContract<Event, ViewState, Effect> {

    interface Effect

    interface ViewEffect

    val state: LiveData<ViewState>

    /**
     * One-shot effects for the view, each delivered once.
     */
    val events: LiveData<Effect>

    fun onEvent(event: Event)
}
