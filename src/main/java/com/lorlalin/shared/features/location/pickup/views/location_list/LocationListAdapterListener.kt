/*
 * Turns each item callback from the location adapter into a view event, which it emits through the
 * list view. Each callback produces exactly one event.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.widget.FrameLayout
import com.lorlalin.shared.data.ui.Location

class LocationListAdapterListener(private val listView: LocationListViewImpl) :
    LocationAdapter.LocationListener {

    override fun onLocationSelected(location: Location, itemView: FrameLayout) {
        listView.emitState(LocationListView.ViewEvent.BtnLocationOrderEvent(location, itemView))
    }

    /**
     * Only the selection event carries the item view. The favourite event drops the view, even
     * though this callback receives one.
     */
    override fun onFavoriteClicked(location: Location, itemView: FrameLayout) {
        listView.emitState(LocationListView.ViewEvent.ChangeFavouriteEvent(location))
    }

    override fun onPickupClicked(location: Location) {
        listView.emitState(LocationListView.ViewEvent.HighLightLocationEvent(location))
    }

    override fun onInfoClicked(location: Location) {
        listView.emitState(LocationListView.ViewEvent.ShowLocationInfoEvent(location))
    }
}
