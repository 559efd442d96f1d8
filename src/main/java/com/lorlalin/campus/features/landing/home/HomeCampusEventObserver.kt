/*
 * Relays every campus state it observes into the home store, wrapped in
 * OnCampusViewStateUpdatedEvent, so the home store sees each campus view state.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract

internal class HomeCampusEventObserver(private val controller: CustomHomeControllerImpl) : Observer<HomeCampusContract.State> {
    override fun onChanged(output: HomeCampusContract.State) {
        controller.store.handleEvent(HomeContract.Event.OnCampusViewStateUpdatedEvent(output))
    }
}
