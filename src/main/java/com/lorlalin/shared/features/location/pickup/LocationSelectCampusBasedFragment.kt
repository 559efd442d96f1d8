/*
 * Shows a campus-based list of locations and decides where the user goes once a location is
 * picked, based on the flow data the hosting activity was started with. onAttach injects
 * dependencies and builds the result handler, and onCreateView binds the list and toolbar views.
 * onViewCreated hands those views to the controller, maps the intent's SelectLocationFlowData into
 * a LocationPickupFlowData, stores it and sends it to the controller. The controller reports user
 * actions and state back through listOutput, which navigates, shows dialogs or sends new input to
 * the controller. flowData is only assigned in onViewCreated, so LocationRequested events must not
 * arrive before that.
 */
package com.lorlalin.shared.features.location.pickup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.grab_and_go.GrabAndGoActivity
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.order_type.OrderTypeSelection
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.location.pickup.controller.LocationSelectControllerImpl
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.findNavController
import com.lorlalin.shared.util.viewModelDelegate
import app.wiring.SharedApplication
import javax.inject.Inject

class LocationSelectCampusBasedFragment : BaseFragment() {

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Assigned once in onViewCreated. Only the LocationRequested branch reads it, to choose
     * between the scan-and-pay path and the regular ordering path.
     */
    private lateinit var flowData: LocationPickupFlowData

    /**
     * Built in onAttach. Its fragment property is the source of every navigation call, dialog and
     * finishWithLocation result in listOutput.
     */
    lateinit var locationRouter: LocationSelectResultHandler

    override val viewModel: LocationSelectionCampusBasedViewModel by viewModelDelegate { LocationSelectViewModelFactory(this) }

    /**
     * Nullable because the safe cast yields null if the layout lacks a LocationListView with this
     * id. It is passed to the controller as is.
     */
    private var locationListView: LocationListView? = null
    private var toolbar: ToolbarView.ToolbarViewImpl? = null

    /**
     * Lazy, so it is first built in onViewCreated when bindViews is called, after the view model
     * delegate can resolve. The listener sends every controller event to listOutput.
     */
    private val controller: LocationSelectController by lazy {
        LocationSelectControllerImpl(
            object : LocationSelectController.Listener {
                override val callback: (LocationSelectController.LocationSelectEvent) -> Unit =
                    this@LocationSelectCampusBasedFragment::listOutput
            },
            viewModel
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Must run before onCreateView, which reads appSettings, and before any permission result
        // reaches permissionManager.
        SharedApplication.INSTANCE.appComponent.inject(this)

        // Wraps this fragment so routing code can reach its router, navigator, activity and nav
        // controller.
        this.locationRouter = LocationSelectResultHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mgn_fragment_select_location_campus_based, container, false)

        // bind views
        locationListView = view.findViewById<View>(R.id.location_list_view) as? LocationListView

        toolbar = view.findViewById<View>(R.id.toolbar)?.let {
            ToolbarView.ToolbarViewImpl(it)
        }

        // When quick orders require check-in, any stored current location is cleared each time the
        // view is created, so the user has to pick a location again.
        if (appSettings.isQuickOrdersRequireCheckIn) {
            appSettings.clearCurrentLocation()
        }

        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The spread builds a new Array<String> from the Array<out String> parameter, which
        // matches the type the permission manager expects.
        permissionManager.onRequestPermissionsResult(
            requestCode,
            arrayOf(*permissions),
            grantResults
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up controller
        controller.bindViews(
            resources,
            this,
            listView = locationListView,
            toolbarView = toolbar,
            lifecycleOwner = viewLifecycleOwner
        )

        // request flow data
        val data = when (val data = activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?) {
            is SelectLocationFlowData.ReturnSelectedLocationFlowData -> {
                // Scan-and-pay uses the shared singleton instance, and listOutput later matches it
                // by equality. Every other order type is kept and passed into the regular ordering
                // flow.
                when (val orderType = data.orderType) {
                    OrderType.ScanAndPayOrder -> LocationPickupFlowData.ScanAndPaySearchFlowData.instance
                    else -> LocationPickupFlowData.SelectLocationAndProceedToOrderFlowData(orderType)
                }
            }
            is SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData -> {
                // Keeps the preselected location and the order type filter so the chosen location
                // can be returned to the caller.
                LocationPickupFlowData.SelectForReturnFlowData(data.location, data.filterOrderTypes)
            }
            is SelectLocationFlowData.SelectLocationAndAddOrderMenuItemFlowData -> {
                // Carries the order menu item forward so it can be added once a location is
                // chosen.
                LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData(data.orderMenuItem)
            }
            else -> {
                // Send default order type in case unknown.
                LocationPickupFlowData.SelectLocationAndProceedToOrderFlowData(OrderType.TakeOutOrder)
            }
        }
            ?: throw java.lang.IllegalArgumentException("Invalid flow data for LocationSelectFragment")

        // Stored before the controller gets its input, so events caused by that input can already
        // read flowData.
        this.flowData = data

        controller.input(LocationSelectController.Input.SetFlowDataInput(data))
    }

    private fun listOutput(event: LocationSelectController.LocationSelectEvent) {
        // This when covers every event type. The state-only events at the end are deliberately
        // handled with no action.
        when (event) {
            is LocationSelectController.LocationSelectEvent.Dismiss -> showNoInternetDialog()
            is LocationSelectController.LocationSelectEvent.ShowError -> {
                // An error with a null message shows no dialog.
                event.message?.let { message ->
                    showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null)
                }
            }
            is LocationSelectController.LocationSelectEvent.LocationRequested -> {
                val location = event.location
                val router = this.locationRouter
                val flowData = this.flowData
                val fragment = router.fragment
                when (flowData) {
                    // Scan-and-pay skips the order type logic and goes straight to scanning a
                    // location identifier for the chosen location.
                    LocationPickupFlowData.ScanAndPaySearchFlowData.instance -> {
                        fragment.router.navigate(
                            fragment.navigator,
                            NavigationRequest(
                                LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData::class.java,
                                LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(OrderType.ScanAndPayOrder, location),
                                NavigationFlags.DefaultFlags
                            )
                        )
                    }
                    else -> {
                        // A grab-and-go preference takes priority over the location's available
                        // order types. A null preferences object counts as not grab-and-go.
                        if (location.preferences?.isGrabAndGoOrder() == true) {
                            fragment.router.navigate(
                                fragment.navigator,
                                NavigationRequest(
                                    GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData::class.java,
                                    GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData,
                                    NavigationFlags.DefaultFlags
                                )
                            )
                        } else {
                            val availableOrderTypes = OrderTypeSelection.availableOrderTypes(location)
                            // With exactly one order type there is no choice screen. For example,
                            // [PayAtCounter] opens the mobile pay dialog, while a single other
                            // type goes straight to its order flow. Two or more types open the
                            // order type screen, and an empty list leads to no navigation at all.
                            if (availableOrderTypes.size == 1) {
                                when (val orderType = availableOrderTypes.first()) {
                                    OrderTypeSelection.PayAtCounter -> {
                                        MobilePayFragment().show(fragment.requireActivity().supportFragmentManager, "CurbsideInfoDialog")
                                    }
                                    else -> {
                                        // toOrderFlowData may return null. In that case the
                                        // request falls back to FlowData::class.java as the
                                        // destination class and carries a null payload.
                                        val flowData = orderType.toOrderFlowData(location)
                                        fragment.router.navigate(
                                            fragment.navigator,
                                            NavigationRequest(
                                                flowData?.javaClass ?: FlowData::class.java,
                                                flowData,
                                                NavigationFlags.DefaultFlags
                                            )
                                        )
                                    }
                                }
                            } else if (availableOrderTypes.isNotEmpty()) {
                                // Lets the user pick among the location's order types before going
                                // on to order.
                                fragment.router.navigate(
                                    fragment.navigator,
                                    NavigationRequest(
                                        SelectOrderTypeByLocationFlowData.SelectOrderTypeAndProceedToOrderFlowData::class.java,
                                        SelectOrderTypeByLocationFlowData.SelectOrderTypeAndProceedToOrderFlowData(location),
                                        NavigationFlags.DefaultFlags
                                    )
                                )
                            }
                        }
                    }
                }
            }
            is LocationSelectController.LocationSelectEvent.LocationChosen -> {
                val location = event.location
                // Opens the details screen through the navigation graph action, passing both the
                // id and the full location.
                locationRouter.fragment.findNavController().navigate(ActionShowDetails(location.id, location))
            }
            is LocationSelectController.LocationSelectEvent.LocationUpdated -> {
                // Sends the updated location back into the controller as a selection. The
                // controller's response then returns here as a further event.
                controller.input(LocationSelectController.Input.SelectLocationInput(event.location))
            }
            is LocationSelectController.LocationSelectEvent.OrderTypeChoiceRequested -> {
                val location = event.location
                val router = this.locationRouter
                val availableOrderTypes = OrderTypeSelection.availableOrderTypes(location)
                // Same rules as the ordering path, but the result is returned to the caller. No
                // available types defaults to TakeOutOrder, one type returns that type, and two or
                // more open a for-result selection screen filtered by event.orderTypes.
                if (availableOrderTypes.isEmpty()) {
                    router.finishWithLocation(OrderType.TakeOutOrder, location)
                } else if (availableOrderTypes.size == 1) {
                    router.finishWithLocation(availableOrderTypes.first().toOrderType(), location)
                } else {
                    val fragment = router.fragment
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            SelectOrderTypeByLocationFlowData.SelectOrderTypeForResultFlowData::class.java,
                            SelectOrderTypeByLocationFlowData.SelectOrderTypeForResultFlowData(
                                location = location,
                                filterOrderTypes = event.orderTypes
                            ),
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
            }
            is LocationSelectController.LocationSelectEvent.OrderSummaryRequested -> {
                // Always opens the take-out order summary with the curbside flag off, using the
                // restaurant and order type from the event.
                val fragment = locationRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        OrderSummaryFlowData.TakeOutOrderSummaryFlowData::class.java,
                        OrderSummaryFlowData.TakeOutOrderSummaryFlowData(
                            restaurantId = event.restaurantId,
                            orderType = event.orderType,
                            isCurbsideFlow = false
                        ),
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            is LocationSelectController.LocationSelectEvent.CampusSelected -> {
                // Switching campus goes through a navigation graph action with an empty argument
                // bundle and no navigation options.
                locationRouter.fragment.findNavController().navigate(R.id.action_select_campus, Bundle(), null)
            }
            is LocationSelectController.LocationSelectEvent.NavigateBack -> {
                // Goes back through the hosting activity. If the fragment is detached there is no
                // activity, so nothing happens.
                locationRouter.fragment.activity?.onBackPressed()
            }
            is LocationSelectController.LocationSelectEvent.Loading,
            LocationSelectController.LocationSelectEvent.Idle,
            LocationSelectController.LocationSelectEvent.Done,
            LocationSelectController.LocationSelectEvent.Hidden,
            is LocationSelectController.LocationSelectEvent.Refreshing,
            is LocationSelectController.LocationSelectEvent.Processing, is LocationSelectController.LocationSelectEvent.Updated,
            -> {
            }
        }
    }
}
