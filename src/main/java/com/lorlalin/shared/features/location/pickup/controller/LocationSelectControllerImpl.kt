/*
 * Connects the location-select store to its views and to a listener. Controller inputs and view
 * outputs are mapped into store events, and store view state and effects are mapped back into view
 * states, view inputs and controller outputs. All links are LiveData observers tied to one
 * lifecycle owner, and they are registered only inside bindViews.
 */
package com.lorlalin.shared.features.location.pickup.controller

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.location.pickup.mapper.*
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import com.lorlalin.shared.features.location.pickup.views.switch_list.SwitchListView
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import locationselect.LocationSelectContract
import app.wiring.DefaultBinder
import app.wiring.Binder

/**
 * The binder is the listener that receives controller outputs. The event handler classes call
 * binder.callback.
 */
class LocationSelectControllerImpl(
    val binder: LocationSelectController.Listener,
    val store: LocationSelectContract
) : LocationSelectController {

    /**
     * This holds the latest controller input. The EventDispatchObserver added in bindViews is what
     * turns it into a store event.
     */
    val stateLiveData =
        SingleEventLiveData<LocationSelectController.Input>()

    /**
     * Inputs are set on stateLiveData and reach the store through the EventDispatchObserver
     * registered in bindViews.
     */
    override val input: (LocationSelectController.Input) -> Unit =
        { stateLiveData.setValue(it) }

    /**
     * Only the views passed as non-null get wired. The store's effects and viewState observers for
     * this owner are removed first, so binding again does not add duplicates there.
     */
    override fun bindViews(
        resources: Resources,
        baseContract: BaseView,
        locationSearchView: LocationSearchView?,
        switchView: SwitchListView?,
        locationsMapView: LocationMapView?,
        locationListView: LocationListView?,
        toolbarView: ToolbarView?,
        lifecycleOwner: LifecycleOwner
    ) {
        // Wires store, views and controller together through the given binder
        val bind: Binder.() -> Unit = {
            store.effects.removeObservers(lifecycleOwner)
            store.viewState.removeObservers(lifecycleOwner)

            store.effects.observe(
                lifecycleOwner,
                LocationSelectEventObserver(locationSelectStoreEffectToLocationSelectControllerOutput, this, this@LocationSelectControllerImpl)
            )

            store.effects.observe(
                lifecycleOwner,
                ActionObserver(locationSearchView)
            )

            stateLiveData.observe(
                lifecycleOwner,
                EventDispatchObserver(locationSelectControllerInputToLocationSelectStoreEvent, this, this@LocationSelectControllerImpl)
            )

            store.viewState.observe(
                lifecycleOwner,
                LoadingObserver(baseContract)
            )

            if (locationSearchView != null) {
                // Search view outputs become store events, and the store view state is mapped into
                // search results for the view.
                locationSearchView.observe(
                    lifecycleOwner,
                    EventDispatchOtherObserver(locationSearchViewOutputToLocationSelectStoreEvent, this, this@LocationSelectControllerImpl)
                )
                store.viewState.observe(
                    lifecycleOwner,
                    SearchResultObserver(locationSelectStoreViewStateToLocationSearchViewState, this, locationSearchView)
                )
            }

            if (switchView != null) {
                // Switch list events go to the store, and the view state drives the switch list's
                // own state.
                switchView.observe(
                    lifecycleOwner,
                    EventDispatchLaterObserver(switchListViewOutputToLocationSelectStoreEvent, this, this@LocationSelectControllerImpl)
                )
                store.viewState.observe(
                    lifecycleOwner,
                    SwitchListStateObserver(locationSelectStoreViewStateToSwitchListViewState, this, switchView)
                )
            }

            if (locationsMapView != null) {
                // The map gets three links: its outputs go to the store, the view state feeds it,
                // and store effects become map inputs.
                locationsMapView.observe(
                    lifecycleOwner,
                    SelectStateObserver(locationMapViewOutputToLocationSelectStoreEvent, this, this@LocationSelectControllerImpl)
                )
                store.viewState.observe(
                    lifecycleOwner,
                    MapEventObserver(locationSelectStoreViewStateToLocationMapViewState, this, locationsMapView)
                )
                store.effects.observe(
                    lifecycleOwner,
                    MapSelectionObserver(locationSelectStoreEffectToLocationMapViewInput, this, locationsMapView)
                )
            }

            if (locationListView != null) {
                // The list view has two output observers. One sends its outputs to the store as
                // events, and the other turns them into controller outputs.
                locationListView.observe(
                    lifecycleOwner,
                    SelectStateChangeObserver(locationListViewOutputToLocationSelectStoreEvent, this, this@LocationSelectControllerImpl)
                )
                locationListView.observe(
                    lifecycleOwner,
                    ViewCreatedObserver(locationListViewOutputToLocationSelectControllerOutput, this, this@LocationSelectControllerImpl)
                )
                store.viewState.observe(
                    lifecycleOwner,
                    LocationListItemObserver(locationSelectStoreViewStateToLocationListViewState, this, locationListView)
                )
                store.effects.observe(
                    lifecycleOwner,
                    LocationListClickObserver(locationSelectStoreEffectToLocationListViewInput, this, locationListView)
                )
                // Toolbar events are mapped to controller outputs, but only when a list view is
                // also given.
                toolbarView?.observe(
                    lifecycleOwner,
                    ViewCreatedLaterObserver(toolBarEventToOutput, this, this@LocationSelectControllerImpl)
                )
            }
        }
        // The lambda runs with a DefaultBinder as its receiver, and that binder is the `this`
        // handed to every observer above.
        DefaultBinder().bind()
        // This runs after all observers exist, so the list view also follows the owner's
        // lifecycle.
        locationListView?.observeLifecycle(lifecycleOwner)

    }
}
