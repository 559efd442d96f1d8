package com.lorlalin.shared.features.brands

import android.view.View
import app.viewmodel.dispatchEvent
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.location.confirm.ConfirmLocationView
import com.lorlalin.shared.features.location.confirm.ConfirmLocationViewImpl
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect

// Shared click listener; [kind] selects which handler runs for [target].
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * target is cast to the type paired with kind, so a mismatched pair throws ClassCastException
     * on click. Any kind not listed falls to the else branch and is cast to MutiMenuTabBarImpl.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Only the event value is set here. No callback is invoked.
            14 -> (target as ConfirmLocationViewImpl).currentEvent.value = ConfirmLocationView.Event.ButtonClicked
            19 -> {
                val impl = target as LocationsMapViewImpl
                val map = impl.googleMap
                // The event goes out even when googleMap is null, so every tap is reported whether
                // or not the camera moves.
                impl.dispatchEvent(LocationMapView.Event.MyLocationClicked)
                // myLocation is read only while the location layer is enabled. Otherwise the code
                // falls back to lastLatLng.
                val location = if (map != null && map.isMyLocationEnabled) map.myLocation else null
                // Center on the device location, or else on the last known position.
                if (map != null && (location != null || impl.lastLatLng != null)) {
                    // A live device fix takes priority over lastLatLng.
                    val latLng = if (location != null) {
                        LatLng(location.latitude, location.longitude)
                    } else {
                        impl.lastLatLng ?: return
                    }
                    LocationsMapViewImpl.moveCamera(impl, map, latLng)
                }
            }
            27 -> (target as MenuItemModificationRecipePreselect).dispatchEvent(ModifierDetailsView.ViewEvent.OnRefreshEvent)
        }
    }
}
