/*
 * Turns a receipt flow request into a move to the receipt screen of the order activity's
 * navigation graph.
 */
package com.lorlalin.campus.features.checkout

import android.os.Bundle
import androidx.navigation.NavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import routing.FlowHandler

class ReceiptFlowNavigator(
    private val controller: NavController,
    private val activity: OrderActivity
) :
    FlowHandler<OrderReceiptFlowData>(OrderReceiptFlowData::class.java) {

    /**
     * If a flow is present, it is put in the arguments under extra_flow_data and navigated to with
     * the activity's animations. If no flow is present, nothing moves. Either way the result is
     * EmptyRoute.
     */
    override fun route(navigationRequest: TypedNavigationRequest<OrderReceiptFlowData>) =
        navigationRequest.flow?.run {
            val args = Bundle()
            args.putParcelable("extra_flow_data", this)
            controller.navigate(R.id.order_receipt_dest, args, activity.navOptions)
            NavigationRoute.EmptyRoute
        } ?: NavigationRoute.EmptyRoute
}
