/*
 * Starts location selection from a fragment as a for-result navigation. It requests a flow that
 * returns the selected location and order type, offering take-out, delivery, time-slot and
 * in-restaurant quick orders. The fragment is registered with CoroutineUtils when the navigator is
 * built, before any navigation call.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.CoroutineUtils

class FavoritesNavigator(
    private val fragment: BaseFragment
    ) {
        init {
            // Runs on every construction, so each new navigator registers its fragment again.
            CoroutineUtils.registerFragment(fragment)
        }

        fun navigateToLocationSelection() {
            fragment.router.navigateForResult(
                fragment.navigator,
                255,
                NavigationRequest(
                    flowClass = SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData::class.java,
                    flowData = SelectLocationFlowData.ReturnSelectedLocationAndOrderTypeFlowData(
                        CoroutineUtils.asList(
                            OrderType.TakeOutOrder,
                            OrderType.DeliveryOrder,
                            OrderType.TimeSlotOrder,
                            OrderType.InRestaurantQuickOrder
                        )
                    )
                )
            )
        }

    }
