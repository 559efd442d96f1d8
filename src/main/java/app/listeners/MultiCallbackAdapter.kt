package app.listeners

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView

/**
 * The merged callback class's one constructed kind: 9, the delivery map's click listener (the map
 * search view's MapReadyCallback sets it). The kinds nothing constructs stand in
 * MultiCallbackAdapterUnselected.kt, out of the build.
 */
class MultiCallbackAdapter(val kind: Int, val owner: Any) : GoogleMap.OnMapClickListener {

    override fun onMapClick(latLng: LatLng) {
        val _owner = owner as SharedDeliveryAddressMapSearchView
        _owner.context
        _owner.baseContract.hideKeyboard()

        // A null latLng throws here, before any event is emitted.
        _owner.showMarker(latLng!!)
        _owner.emitEvent(DeliveryAddressMapSearchContract.Event.GetPlaceAddressEvent(latLng))

    }
}
