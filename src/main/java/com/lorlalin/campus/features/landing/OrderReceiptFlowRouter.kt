/*
 * Routes order-receipt requests by opening the receipt destination on the activity's navigation
 * controller, and answers every request with the empty route.
 */
package com.lorlalin.campus.features.landing

import android.os.Bundle
import routing.FlowHandler
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import com.lorlalin.shared.util.navOptions

class OrderReceiptFlowRouter(
    private val activity: MainActivity
) : FlowHandler<OrderReceiptFlowData>(OrderReceiptFlowData::class.java) {

    override fun route(navigationRequest: TypedNavigationRequest<OrderReceiptFlowData>): NavigationRoute.EmptyRoute {
        // The when has a single type-check branch, so flow data that fails the check navigates
        // nowhere but still returns the empty route.
        when (val orderReceiptFlowData = navigationRequest.flow) {
            is OrderReceiptFlowData -> {
                // The request's flow data is passed as-is under "extra_flow_data". Transitions and
                // back-stack behavior come from openNavOptions.
                activity.navController.navigate(
                    R.id.order_receipt_dest,
                    Bundle().apply { putParcelable("extra_flow_data", orderReceiptFlowData) },
                    navOptions { openNavOptions() }
                )
            }
        }

        return NavigationRoute.EmptyRoute
    }
}
