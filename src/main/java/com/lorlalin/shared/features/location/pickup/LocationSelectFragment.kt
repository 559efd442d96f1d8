/*
 * Hosts the pickup map and list, hands them to a lazily built LocationSelectController and routes
 * each event the controller emits to navigation, dialogs or a permission check. onAttach injects
 * the permission manager and builds the navigator. onCreateView finds the two views, onViewCreated
 * marks the pickup tab, binds the views and sends the start flow data to the controller.
 * Permission answers return through onRequestPermissionsResult to the permission manager, whose
 * callbacks report the outcome to the controller.
 */
package com.lorlalin.shared.features.location.pickup

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.location.LocationManagerCompat
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowView
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectControllerImpl
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.viewModelDelegate
import app.wiring.SharedApplication
import javax.inject.Inject

/**
 * The pickup tab of the order-flow screen: the location map and list with search, driven by a
 * LocationSelectController over LocationSelectViewModel. Its start arguments carry a
 * LocationPickupFlowData under "arg_flow_data" (SelectOrderFlowRouter.createPickupArguments).
 * Subclasses give their own layout in onCreateView and set mapView and locationListView.
 */
open class LocationSelectFragment : BaseFragment() {

    /**
     * Set by the component's inject during onAttach; checkPermission and
     * onRequestPermissionsResult both read it, so neither may run before attach.
     */
    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Created through LocationSelectViewModelFactory2 on first access; subclasses that override
     * getViewModel3 can leave it unused.
     */
    private val viewModel2: LocationSelectViewModel by viewModelDelegate { LocationSelectViewModelFactory2(this) }

    open fun getViewModel3(): LocationSelectViewModel = viewModel2

    /**
     * BaseFragment gets whatever getViewModel3 returns, so an override changes the base's view
     * model and the controller's together.
     */
    override val viewModel: BaseViewModel<*, *, *>? get() = getViewModel3()

    /**
     * Both stay null until onCreateView runs, and also stay null if the layout's views are not of
     * these types, because the casts are safe casts.
     */
    var mapView: LocationMapView? = null
    var locationListView: LocationListView? = null

    /**
     * Built on first use with getViewModel3, so any override must be ready by then; onAttach is
     * the first to touch it, when it builds the navigator.
     */
    val controller: LocationSelectController by lazy {
        LocationSelectControllerImpl(
            object : LocationSelectController.Listener {
                // Every controller event goes through listOutput, so a subclass override sees each
                // event first.
                override val callback: (LocationSelectController.LocationSelectEvent) -> Unit = { listOutput(it) }
            },
            getViewModel3()
        )
    }

    lateinit var locationRouter: LocationSelectNavigator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        SharedApplication.INSTANCE.appComponent.inject(this)
        // Passing controller here forces its lazy creation during attach, before any view exists.
        locationRouter = LocationSelectNavigator(this, controller)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.mgn_fragment_select_location, container, false)
        mapView = root.findViewById<View>(R.id.location_map_view) as? LocationMapView
        mapView?.attachMap(childFragmentManager)
        locationListView = root.findViewById<View>(R.id.location_list_view) as? LocationListView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab is marked on the host before the controller is bound.
        selectPickUpMenu()
        controller.bindViews(
            resources,
            this,
            mapView = mapView,
            listView = locationListView,
            lifecycleOwner = viewLifecycleOwner
        )
        // With no arguments or no parcel under the key, the screen falls back to selecting a
        // location and going on with a take-out order.
        val flowData = arguments?.getParcelable<LocationPickupFlowData>("arg_flow_data")
            ?: LocationPickupFlowData.SelectLocationAndProceedToOrderFlowData(OrderType.TakeOutOrder)
        // Sent only after bindViews, so the controller already holds its views and lifecycle owner
        // when the flow data arrives.
        controller.input(LocationSelectController.Input.SetFlowDataInput(flowData))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the answer on so the manager can run the granted or denied callback given in
        // checkPermission; the spread copies the permissions into a plain Array<String>.
        permissionManager.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    /**
     * Each controller event is handled here; subclasses handle theirs first and pass the rest on.
     */
    open fun listOutput(output: LocationSelectController.LocationSelectEvent) {
        // LocationUpdated loops back to the controller as a selection. Processing runs a
        // permission check as not manual, and Refreshing passes on the flag it carries. ShowError
        // with a null message shows nothing, and unlisted events are ignored.
        when (output) {
            is LocationSelectController.LocationSelectEvent.LocationChosen -> locationRouter.showLocationDetails(output.location)
            is LocationSelectController.LocationSelectEvent.LocationRequested ->
                locationRouter.openMenuForLocation(output.location, output.sharedTransitionView)
            is LocationSelectController.LocationSelectEvent.OrderTypeChoiceRequested -> locationRouter.confirmLocation(output.location)
            is LocationSelectController.LocationSelectEvent.LocationUpdated ->
                controller.input(LocationSelectController.Input.SelectLocationInput(output.location))
            is LocationSelectController.LocationSelectEvent.OrderSummaryRequested ->
                navigateToOrderSummary(output.restaurantId, output.orderType, false)
            is LocationSelectController.LocationSelectEvent.Processing -> checkPermission(false)
            is LocationSelectController.LocationSelectEvent.Refreshing -> checkPermission(output.isManuallyStarted)
            is LocationSelectController.LocationSelectEvent.ShowError -> output.message?.let {
                showMessageDialog(IconType.WARNING, it, getString(R.string.mgn_label_ok), null)
            }
            is LocationSelectController.LocationSelectEvent.Loading ->
                showMessageDialog(IconType.WARNING, getString(R.string.mgn_checkout_msg_change_location_confirmation_dialog, output.oldLocation), getString(R.string.mgn_label_ok)) {
                    // The OK button of the change-location confirmation runs the dialog listener's
                    // action with a null argument, through the location router.
                    LocationSelectDialogListener(locationRouter).onAction(null)
                }
            // The controller's Dismiss event shows the no-internet dialog here rather than closing
            // the screen.
            LocationSelectController.LocationSelectEvent.Dismiss -> showNoInternetDialog()
            // NavigateBack hands off to the activity's back handling; when the fragment is
            // detached nothing happens.
            LocationSelectController.LocationSelectEvent.NavigateBack -> activity?.onBackPressed()
            else -> {
            }
        }
    }

    /**
     * Asks for the fine-location permission when it is missing and reports the outcome, with
     * whether location services are on, to the controller.
     */
    private fun checkPermission(isManually: Boolean) {
        // Returns quietly when the fragment has no context, so the controller gets no report in
        // that case.
        val context = context ?: return
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location services are read only when report runs; after a permission request, that is
        // when the user answers.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val report = { granted: Boolean ->
            controller.input(
                LocationSelectController.Input.PermissionChecked(
                    isManually,
                    granted,
                    LocationManagerCompat.isLocationEnabled(locationManager)
                )
            )
        }
        // When the permission is already held, the report goes out at once as granted. Otherwise
        // the request's callbacks send true or false once the user answers.
        if (permissionManager.hasPermissions(context, permissions)) {
            report(true)
        } else {
            permissionManager.requestPermissionsFromFragment(
                permissions, this, LOCATION_PERMISSION_REQUEST_CODE, { report(true) }, { report(false) }
            )
        }
    }

    /**
     * The request is keyed by TakeOutOrderSummaryFlowData, which carries the given restaurant,
     * order type and zone flag; the listOutput caller passes false for the zone.
     */
    fun navigateToOrderSummary(restaurantId: Int, orderType: OrderType, inDeliveryZone: Boolean) {
        router.navigate(
            navigator,
            NavigationRequest(
                OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java,
                OrderSummaryFlowData.TakeOutOrderSummaryFlowData(restaurantId, orderType, inDeliveryZone),
                NavigationFlags.DefaultFlags
            )
        )
    }

    /**
     * Shows the pickup tab as selected on the host order-flow screen.
     */
    open fun selectPickUpMenu() {
        // Looks up a SelectOrderFlowView listener from this fragment and reports the pickup
        // selection to it; when no listener is found, nothing happens.
        kotlinx.coroutines.channels.AppHelpers.findListener(this, SelectOrderFlowView::class.java)
            ?.onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)
    }

    companion object {
        /**
         * The request code sent with the location permission request, which the permission manager
         * matches when the answer comes back.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 101
    }
}
