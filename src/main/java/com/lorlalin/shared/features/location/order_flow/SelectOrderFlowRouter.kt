/*
 * Builds the argument bundles for the nested order-flow graph and exposes that graph's
 * NavController. Both builders read the SelectLocationFlowData in the host activity's intent under
 * "extra_flow_data" on every call. They map it to a delivery or pickup flow-data object and store
 * it under "arg_flow_data". A missing extra or an unmatched subtype gets a default
 * proceed-to-order value.
 */
package com.lorlalin.shared.features.location.order_flow

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment
import com.lorlalin.shared.features.location.pickup.LocationPickupFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.bundleOf

class SelectOrderFlowRouter(
    val fragment: BaseFragment
) {
    /**
     * Lazy so the router can be built before the fragment's layout is inflated. The first access
     * must come after the nav host fragment exists, or the cast throws.
     */
    val navController: NavController by lazy {
        val navHostFragment = fragment.childFragmentManager.findFragmentById(R.id.select_order_flow_navigator_host_fragment) as NavHostFragment
        navHostFragment.navController
    }
    
    fun createDeliveryArguments(): Bundle {
        // A null extra matches no is check and falls to else, and the same holds in
        // createPickupArguments.
        val data = when (val data = fragment.activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?) {
            is SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData -> {
                // Return-with-order-type preselects no address, while
                // SelectDeliveryAddressFlowData preselects its selectedDeliveryAddressId.
                LocationDeliveryFragment.LocationDeliveryFlowData.SelectForReturnFlowData(
                    null
                )
            }
            is SelectLocationFlowData.SelectDeliveryAddressFlowData -> {
                LocationDeliveryFragment.LocationDeliveryFlowData.SelectForReturnFlowData(
                    data.selectedDeliveryAddressId
                )
            }
            else -> {
                LocationDeliveryFragment.LocationDeliveryFlowData.SelectLocationAndProceedToOrderFlowData
            }
        }
        
        return bundleOf("arg_flow_data" to data)
    }
    
    // The names the order-flow screen's effect handling reads them by.
    fun deliveryArguments() = createDeliveryArguments()
    fun flowArguments() = createPickupArguments()

    fun createPickupArguments(): Bundle {
        val data = when (val data = fragment.activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?) {
            is SelectLocationFlowData.SelectLocationAndAddOrderMenuItemFlowData -> {
                LocationPickupFlowData.SelectLocationAndProceedToReorderFlowData(
                    data.orderMenuItem
                )
            }
    
            is SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData -> {
                LocationPickupFlowData.SelectForReturnFlowData(
                    data.location,
                    data.filterOrderTypes
                )
            }
            else -> {
                // The default is a pickup flow that proceeds to order with TakeOutOrder.
                LocationPickupFlowData.SelectLocationAndProceedToOrderFlowData(
                    OrderType.TakeOutOrder
                )
            }
        }
        
        return bundleOf("arg_flow_data" to data)
    }
}
