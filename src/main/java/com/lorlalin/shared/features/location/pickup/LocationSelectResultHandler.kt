/*
 * Ties a location-selection fragment to two outcomes. On construction, it registers a router rule
 * that sends order-type selection requests to the NavController. It can also end the host activity
 * with a chosen location and order type as its result. It must be created with a fragment whose
 * router is ready to accept rules.
 */
package com.lorlalin.shared.features.location.pickup

import android.app.Activity
import android.content.Intent
import androidx.navigation.fragment.findNavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import extensions.toBundle
import routing.FlowHandler

class LocationSelectResultHandler(val fragment: BaseFragment) {

    init {
        // Every navigation request with a SelectOrderTypeByLocationFlowData flow is handled here.
        // It navigates to the order-type action with the flow as arguments and returns EmptyRoute,
        // so the router has nothing more to route.
        fragment.router.addRule(object : FlowHandler<SelectOrderTypeByLocationFlowData>(SelectOrderTypeByLocationFlowData::class.java) {
            override fun route(request: TypedNavigationRequest<SelectOrderTypeByLocationFlowData>): NavigationRoute.EmptyRoute {
                fragment.findNavController().navigate(
                    R.id.action_select_order_type,
                    request.flow?.toBundle(),
                    null,
                )
                return NavigationRoute.EmptyRoute
            }
        })
    }

    /**
     * If the fragment is detached there is no activity, and nothing happens. Otherwise the
     * activity returns RESULT_OK with ChosenLocationData under the extra key and finishes.
     */
    fun finishWithLocation(orderType: OrderType, location: Location) {
        fragment.activity?.let { activity ->
            val intent = Intent().apply {
                putExtra("CHOSE_LOCATION_DATA_EXTRA_KEY", ChosenLocationData(location, orderType))
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
