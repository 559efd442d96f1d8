/*
 * Drives the curbside variant of location selection by overriding three actions of the pickup
 * navigator. It opens a location's details through the fragment's nav graph, opens that
 * restaurant's menu through the app router, or hands the chosen location back to the calling
 * activity as a take-out order.
 */
package com.lorlalin.shared.features.location.curbside

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.navigation.fragment.findNavController
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.pickup.LocationSelectNavigator
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment

class LocationCurbsideNavigator(fragment: BaseFragment, controller: LocationSelectController) :
        LocationSelectNavigator(fragment, controller) {

    override fun showLocationDetails(location: Location) {
        val action = ActionShowDetails(location.id, location)
        // navigate reads actionId and arguments from ActionShowDetails, so a Location class that
        // is neither Parcelable nor Serializable fails at this call.
        fragment.findNavController().navigate(action)
    }

    override fun openMenuForLocation(location: Location, view: View?) {
        // The menu opens through the take-out flow data in the curbside flow.
        fragment.router.navigate(
                delegate = fragment.navigator,
                request = NavigationRequest(
                        OrderFlowData.ShowMenuItemListForTakeOutFlowData::class.java,
                        OrderFlowData.ShowMenuItemListForTakeOutFlowData(
                                restaurantId = location.id,
                                restaurantName = location.name,
                                isCurbsideFlow = true
                        ),
                        NavigationFlags.DefaultFlags
                )
        )
    }

    override fun confirmLocation(location: Location) {
        val intent = Intent()
        // The choice goes back as a take-out order under this extra key, so the code reading the
        // activity result has to use the same key.
        intent.putExtra("CHOSE_LOCATION_DATA_EXTRA_KEY", ChosenLocationData(location, OrderType.TakeOutOrder))

        // If the fragment has no activity, neither the result is set nor anything is finished.
        fragment.activity?.let {
            // The result is set before finish so that the caller receives RESULT_OK with this
            // intent.
            it.setResult(Activity.RESULT_OK, intent)
            it.finish()
        }
    }
}
