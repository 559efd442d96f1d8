/*
 * View-model contract for a change-location control: the state holds an optional title and
 * Location, and the only event is Click, also named OnShowChangeLocation. The state's toString
 * prints it as Model.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.data.ui.Location
import app.viewmodel.ViewModelContract

interface ChangeLocationView :
    ViewModelContract<ChangeLocationView.ChangeLocationState, ChangeLocationView.ChangeLocationEvent> {

    sealed class ChangeLocationEvent {
        object Click : ChangeLocationEvent()

        // The view's name for the click.
        typealias OnShowChangeLocation = Click
    }

    data class ChangeLocationState(
        val title: String?,
        val location: Location?
    ) {
        override fun toString(): String {
            return "Model(title=$title, location=$location)"
        }
    }
}
