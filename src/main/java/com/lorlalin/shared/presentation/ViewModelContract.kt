package com.lorlalin.shared.presentation

import androidx.lifecycle.LiveData

interface ViewModelContract<Event, ViewState, Effect> {

    interface Effect

    interface ViewEffect

    interface ViewEvent

    val viewState: LiveData<ViewState>

    /**
     * One-shot effects for the view, each delivered once.
     */
    val effects: LiveData<Effect>

    fun handleEvent(event: Event)
}
