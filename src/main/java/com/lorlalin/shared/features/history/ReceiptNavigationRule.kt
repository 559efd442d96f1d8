/*
 * Routes OrderReceiptFlowData requests inside HistoryActivity to the receipt destination of its
 * navigation controller, passing the flow under "extra_flow_data" in a bundle.
 */
package com.lorlalin.shared.features.history

import android.os.Bundle
import androidx.navigation.navOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import routing.FlowHandler

internal class ReceiptNavigationRule(private val activity: HistoryActivity) : FlowHandler<OrderReceiptFlowData>(OrderReceiptFlowData::class.java) {

    override fun route(request: TypedNavigationRequest<OrderReceiptFlowData>): NavigationRoute.EmptyRoute {
        val flow = request.flow
        // A request without flow data navigates nowhere, yet still returns EmptyRoute like the
        // normal path.
        if (flow != null) {
            val bundle = Bundle()
            bundle.putParcelable("extra_flow_data", flow)
            // launchSingleTop stops a receipt that is already on top from being stacked again.
            activity.navController.navigate(
                R.id.order_receipt_dest,
                bundle,
                navOptions { launchSingleTop = true }
            )
        }
        return NavigationRoute.EmptyRoute
    }
}
