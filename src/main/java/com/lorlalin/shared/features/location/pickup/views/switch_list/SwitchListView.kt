/*
 * Contract for a view model that switches a location list between list and map display: its state
 * holds the current mode and visibility, and its one event carries an optional requested mode.
 */
package com.lorlalin.shared.features.location.pickup.views.switch_list

import app.viewmodel.ViewModelContract

interface SwitchListView : ViewModelContract<SwitchListView.SwitchListViewState, SwitchListView.SwitchListEvent> {

    sealed class SwitchListEvent {

        data class OnSelectLocationListModeEvent(val mode: SwitchListMode? = null) :
            SwitchListEvent()
    }

    data class SwitchListViewState(
        val mode: SwitchListMode,
        val isVisible: Boolean,
    )

    enum class SwitchListMode {
        LIST_MODE,
        MAP_MODE
    }
}
