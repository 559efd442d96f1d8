/*
 * Opens the order receipt screen for a table order by wrapping it in OrderReceiptFlowData and
 * passing that in a bundle to the navigation controller. A scan-and-earn navigation graph is
 * inflated once, at construction.
 */
package com.lorlalin.shared.features.scan_and_earn

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptFlowData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseRouter

internal class ScanAndEarnRouter constructor(
    fragment: BaseFragment,
    navController: NavHostController,
) : BaseRouter() {
    val fragment: BaseFragment

    val navController: NavController

    val navGraph: NavGraph

    init {
        this.fragment = fragment
        this.navController = navController
        navGraph = navController.navInflater.inflate(R.navigation.scan_and_earn_navigation)
    }

    internal fun navigateToReceipt(tableOrder: TableOrder) {
        val location = tableOrder.restaurant
        // The restaurant id comes from the attached restaurant when there is one, and otherwise
        // from restaurantId; for example, when restaurant is null, the order's own restaurantId is
        // passed.
        val data =
            OrderReceiptFlowData(tableOrder,
                if (location != null) location.id else tableOrder.restaurantId,
                null,
                null)
        val bundle = Bundle()
        bundle.putParcelable("extra_flow_data", data)
        navController.navigate(R.id.order_receipt_dest,
            bundle,
            options)
    }
}
