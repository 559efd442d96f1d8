/*
 * Reads the flow data from the launching intent on first creation and decides what the nav host
 * fragment shows. A result flow with a location pushes the order type screen. A call to action
 * that proceeds to the order list checks the location's available order types. With one type, it
 * starts the order list through the router. With several, it shows order type selection: as the
 * graph's start destination for a single-location brand, or pushed otherwise. Other flow data keep
 * the graph's default start.
 */
package com.lorlalin.shared.features.location

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.order_type.OrderTypeSelection
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.util.NavigationUtils
import extensions.toBundle

class SelectLocationCampusBasedActivity : BaseActivity() {
    /**
     * This activity has no view model, so the inherited property is set to null.
     */
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_select_campus_based)

        // Navigation runs only on first creation. After recreation, the NavHostFragment restores
        // its own back stack, and repeating these calls would stack duplicate destinations.
        if (savedInstanceState == null) {
            // The layout must place a NavHostFragment in this container, or the cast throws
            // ClassCastException.
            val host = supportFragmentManager.findFragmentById(R.id.map_navigator_host_fragment) as NavHostFragment
            // A missing extra or one of another type gives null, which matches no branch below and
            // falls through to the empty else.
            val flowData = intent.getParcelableExtra<SelectLocationFlowData>("extra_flow_data")

            //handle flow
            when (flowData) {
                is SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData -> {
                    // With a null location nothing is navigated, and the graph's default start
                    // destination stays on screen.
                    flowData.location?.let { location ->
                        val data = SelectOrderTypeByLocationFlowData.SelectOrderTypeForResultFlowData(
                            location,
                            filterOrderTypes = flowData.filterOrderTypes
                        )

                        // Pushes the order type screen over the start destination, passing the
                        // location and the order type filter as arguments.
                        CollectionsUtil.findNavController(host).navigate(
                            R.id.action_select_order_type, data.toBundle(), null
                        )
                    }
                }
                is SelectLocationFlowData.LocationCallToActionFlowData -> {
                    // LocationListData needs no extra step, because the graph's own start
                    // destination is the list.
                    when (val callToActionData = flowData.data) {
                        is LocationListCallToActionData.LocationListData -> {
                            //nothing, just continue
                        }
                        is LocationListCallToActionData.ProceedToOrderListData -> {
                            // A null brand counts as an empty list, and an empty list skips every
                            // navigation below.
                            val locations =
                                callToActionData.selectedBrand?.locations ?: emptyList()
                            // The chosen location is separate from the brand list, which is only
                            // counted here.
                            val location = callToActionData.location


                            if (locations.isNotEmpty()) {

                                // The order types come from the chosen location; an empty result
                                // leaves the screen at the graph's start.
                                OrderTypeSelection.availableOrderTypes(location).let { availableOrderTypes ->
                                    if (availableOrderTypes.isNotEmpty()) {
                                        val size = availableOrderTypes.size
                                        val orderType = flowData.orderType

                                        // Example: a location offering a single order type goes
                                        // straight to the order list without a selection screen.
                                        if (size == 1) {
                                            //navigate to the order list
                                            val navigateToOrderListFlowData =
                                                OrderFlowData.OrderCallToActionFlowData(
                                                    restaurantId = callToActionData.location.id,
                                                    orderType = orderType,
                                                    location = callToActionData.location,
                                                    data = LocationListCallToActionData.OrderCallToActionMapper.toOrderAction(
                                                        callToActionData
                                                    )
                                                )

                                            // The request carries the flow data's orderType, not
                                            // the single available type computed above.
                                            router.navigate(
                                                navigator,
                                                NavigationRequest(
                                                    OrderFlowData.OrderCallToActionFlowData::class.java,
                                                    navigateToOrderListFlowData,
                                                    flags = NavigationFlags.DefaultFlags
                                                )
                                            )

                                            // Example: a brand with one location closes this
                                            // activity after starting the order list; with two or
                                            // more locations it stays open.
                                            if (locations.size == 1) {
                                                finish()
                                            }
                                        }
                                        else {
                                            //Multiple order types
                                            //proceed to location select screen and auto navigate to the order type fragment
                                            val selectOrderTypeByLocation =
                                                SelectOrderTypeByLocationFlowData.OrderTypeCallToActionFlowData(
                                                    location,
                                                    availableOrderTypes.map { it.toOrderType() }
                                                        .toList()
                                                )


                                            //Single location: start the graph at the order type screen
                                            //instead of pushing it on top.
                                            if (locations.size == 1) {
                                                // Re-inflating the graph with a new start
                                                // destination puts the order type screen at the root
                                                // of this host, so nothing sits beneath it. setGraph
                                                // hands the bundle to that start destination as its
                                                // arguments.
                                                host.navController.navInflater
                                                    .inflate(R.navigation.location_select_campus_based_navigation)
                                                    .let { graph ->
                                                        graph.setStartDestination(
                                                            R.id.fragment_select_order_type_by_location
                                                        )

                                                        host.navController.setGraph(
                                                            graph,
                                                            selectOrderTypeByLocation.toBundle()
                                                        )
                                                    }

                                            }
                                            else {
                                                // With several brand locations, the order type
                                                // screen is pushed with NavigationUtils.options
                                                // above the graph's start destination.
                                                CollectionsUtil.findNavController(host).navigate(
                                                    R.id.fragment_select_order_type_by_location,
                                                    selectOrderTypeByLocation.toBundle(),
                                                    NavigationUtils.options
                                                )
                                            }

                                            // For every ProceedToOrderListData except
                                            // LocationMenusCallToActionData, the order list is
                                            // started as well, right after the order type screen
                                            // is set up. Menus data stops at order type selection.
                                            if (callToActionData !is LocationListCallToActionData.ProceedToOrderListData.LocationMenusCallToActionData) {
                                                //navigate to the order list
                                                val navigateToOrderListFlowData =
                                                    OrderFlowData.OrderCallToActionFlowData(
                                                        restaurantId = callToActionData.location.id,
                                                        orderType = orderType,
                                                        location = callToActionData.location,
                                                        data = LocationListCallToActionData.OrderCallToActionMapper.toOrderAction(
                                                            callToActionData
                                                        )
                                                    )

                                                // This is the same request and flags as in the
                                                // single order type branch.
                                                router.navigate(
                                                    navigator,
                                                    NavigationRequest(
                                                        OrderFlowData.OrderCallToActionFlowData::class.java,
                                                        navigateToOrderListFlowData,
                                                        flags = NavigationFlags.DefaultFlags
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                else -> {}
            }

        }
    }
}
