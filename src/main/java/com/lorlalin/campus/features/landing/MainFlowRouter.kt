/*
 * Turns main-flow navigation requests into calls on the activity's navigation controller. The
 * history flow resets to home and then opens order history, and the delivery-type flow goes to
 * home with a start flag. Any other flow data is only logged. Every path returns the empty route,
 * so callers get no route to follow themselves.
 */
package com.lorlalin.campus.features.landing

import android.os.Bundle
import routing.FlowHandler
import app.logging.Logger
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import com.lorlalin.shared.util.bundleOf
import com.lorlalin.shared.util.navOptions

class MainFlowRouter(
    private val activity: MainActivity
) : FlowHandler<MainFlowData>(MainFlowData::class.java) {

    override fun route(navigationRequest: TypedNavigationRequest<MainFlowData>): NavigationRoute.EmptyRoute {
        when (val flowData = navigationRequest.flow) {
            is MainFlowData.ShowHistoryOrderFlowData -> {
                // Passing false keeps home itself and pops only what sits above it, so order
                // history opens directly over home and back returns there.
                activity.navController.popBackStack(
                    R.id.home_dest,
                    false
                )
                // The app setting decides which history flow data opens the screen; the false
                // argument is passed unchanged to either choice.
                val historyFlowData: HistoryFlowData = if (activity.appSettings.isOrderFavorites) {
                    HistoryFlowData.ShowFavoritesOrdersFlowData(false)
                } else {
                    HistoryFlowData.ShowAllOrdersFlowData(false)
                }
                activity.navController.navigate(
                    R.id.order_history_dest,
                    Bundle().apply { putParcelable("extra_flow_data", historyFlowData) },
                    null
                )
            }
            is MainFlowData.ShowOrderDeliveryTypeFlowData -> {
                // Navigates to home with start_order set to true, using the options built by
                // homeNavOptions.
                activity.navController.navigate(
                    R.id.home_dest,
                    bundleOf("start_order" to true),
                    navOptions { homeNavOptions() }
                )
            }
            else -> Logger.log("Unsupported flow: $flowData")
        }

        return NavigationRoute.EmptyRoute
    }
}
