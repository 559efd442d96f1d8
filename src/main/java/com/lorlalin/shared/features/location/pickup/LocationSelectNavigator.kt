/*
 * Turns choices on the pickup-location screen into navigation. It can open a location's details in
 * the fragment's nav graph, open the take-out menu with an optional shared-element transition, or
 * hand a confirmed location back to the calling activity. It reads the host activity's intent and
 * result, so it only does anything while the fragment is attached to an activity.
 */
package com.lorlalin.shared.features.location.pickup

import android.app.Activity
import android.content.Intent
import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment.Companion

open class LocationSelectNavigator(
    val fragment: BaseFragment,
    val controller: LocationSelectController
) {

    /**
     * Opens the details destination with both the whole location and its id as arguments, using no
     * extra navigation options.
     */
    open fun showLocationDetails(location: Location) {

        Companion.findNavController(fragment).navigate(
            R.id.location_details_dest,
            bundleOf(
                "location" to location,
                "locationId" to location.id
            ),
            null
        )
    }

    /**
     * If the screen was opened to confirm a location for a call to action, this hands the location
     * to the main flow. Otherwise it opens the take-out menu for it.
     */
    open fun openMenuForLocation(
        location: Location,
        view: View?,
    ) {
        val activity = fragment.activity

        // This is null when the fragment has no activity or the intent has no such extra. The cast
        // throws if the extra holds a FlowData of another type.
        val selectLocationFlowData =
            activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?

        if (selectLocationFlowData is SelectLocationFlowData.LocationCallToActionFlowData && selectLocationFlowData.data is LocationListCallToActionData.LocationListData.ConfirmLocationCallToActionData) {
            // The call to action is rebuilt around the chosen location, keeping the initial
            // call-to-action data that came with the flow.
            val callToAction =
                CallToActionData.LocationConfirmedCallToAction(
                    location,
                    selectLocationFlowData.data.initialCallToActionData
                )
            fragment.router.navigate(
                fragment.navigator,
                NavigationRequest(
                    MainFlowData.InnerCallToActionFlowData::class.java,
                    MainFlowData.InnerCallToActionFlowData(
                        callToAction
                    ),
                    NavigationFlags.DefaultFlags
                )
            )
            // The return is needed so that a confirmation flow never also opens the menu.
            return
        }
        // Options stay null without a view, and the menu then opens with no shared-element
        // animation.
        var options: ActivityOptionsCompat? = null
        if (view != null) {
            val sharedElementTransitionName =
                fragment.getString(R.string.mgn_transition_location_list_to_menu)
            // The view gets the same transition name that is passed to
            // makeSceneTransitionAnimation, so the framework can pair it with the menu screen's
            // element that uses that name.
            view.transitionName = sharedElementTransitionName
            options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        fragment.requireActivity(),
                        view,
                        sharedElementTransitionName
                )
        }


        // The menu is keyed by the location's id and name, with curbside turned off. A null
        // options bundle is passed through unchanged.
        fragment.router.navigate(
            fragment.navigator,
            NavigationRequest(
                OrderFlowData.ShowMenuItemListForTakeOutFlowData::class.java,
                OrderFlowData.ShowMenuItemListForTakeOutFlowData(
                    restaurantId = location.id,
                    restaurantName = location.name,
                    isCurbsideFlow = false
                ),
                NavigationFlags.DefaultFlags,
                options?.toBundle()
            )
        )
    }

    /**
     * Returns the location to the caller as a take-out choice under the
     * CHOSE_LOCATION_DATA_EXTRA_KEY extra and closes the activity. If the fragment is detached,
     * neither the result nor the finish happens.
     */
    open fun confirmLocation(location: Location) {
        val returnIntent = Intent()
        returnIntent.putExtra(
            "CHOSE_LOCATION_DATA_EXTRA_KEY", ChosenLocationData(
                location,
                OrderType.TakeOutOrder
            )
        )
        val activity = fragment.activity

        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
    }
}
