/*
 * A curbside variant of the location-select screen that supplies its own view model and navigator
 * and handles some controller events itself. A hint snackbar with no timeout is built in
 * onViewCreated, shown when the controller reports Done, reported to the view model through its
 * action button, and dismissed when the view is destroyed. Order summary requests navigate with
 * the delivery-zone flag set, and every other event goes to the base class.
 */
package com.lorlalin.shared.features.location.curbside

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowView
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import com.lorlalin.shared.features.location.pickup.LocationSelectFragment
import com.lorlalin.shared.features.location.pickup.LocationSelectViewModel
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.moveToTop
import kotlinx.coroutines.channels.AppHelpers
import locationselect.LocationSelectContract

class LocationCurbsideFragment: LocationSelectFragment() {
    private val viewModel3: LocationCurbsideViewModel by viewModels { LocationCurbsideViewModelFactory(this)}

    override fun getViewModel3(): LocationSelectViewModel = viewModel3

    private val topAnchorView: View? by lazy {
        view?.findViewById<View>(R.id.top_anchor_view)
    }

    /**
     * Assigned in onViewCreated; listOutput and onDestroyView read it, so they must not run before
     * that.
     */
    private lateinit var firstOpenSnackbar: Snackbar

    override fun listOutput(output: LocationSelectController.LocationSelectEvent) {

        if(output is LocationSelectController.LocationSelectEvent.Done) {
            // Skips an already visible snackbar, so repeated Done events do not show it again.
            if (!firstOpenSnackbar.isShown) {
                // With the anchor view found, moveToTop handles the snackbar; without it, the
                // snackbar is shown in its default place.
                topAnchorView?.let { firstOpenSnackbar.moveToTop(it) }
                        ?: firstOpenSnackbar.show()
            }
        }
        else if(output is LocationSelectController.LocationSelectEvent.OrderSummaryRequested) {
            navigateToOrderSummary(restaurantId = output.restaurantId, orderType = output.orderType, inDeliveryZone = true)
        }
        else {
            super.listOutput(output)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach and replaces the router with the curbside navigator bound to
        // the controller.
        locationRouter = LocationCurbsideNavigator(this, controller)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if(firstOpenSnackbar.isShown)
            firstOpenSnackbar.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built before super.onViewCreated so the snackbar already exists when the base setup
        // runs.
        firstOpenSnackbar = Snackbar.make(view, R.string.mgn_locations_pickup_curbside_hint, Snackbar.LENGTH_INDEFINITE).apply {
            setAction(R.string.mgn_button_okay) { viewModel3.handleEvent(LocationSelectContract.Event.DismissEvent) }
        }
        super.onViewCreated(view, savedInstanceState)


    }

    override fun selectPickUpMenu() {
        // Passes the curbside selection to a SelectOrderFlowView listener when one is found;
        // otherwise nothing happens.
        AppHelpers.findListener(this, SelectOrderFlowView::class.java)?.onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.CURBSIDE_SELECTION)
    }



    companion object
    {
        const val DEFAULT_INDEX = 0
    }
}
