/*
 * Navigation payloads that open order-type selection for a location; every variant carries that
 * location and is a Parcelize data class. Only SelectOrderTypeForResultFlowData implements
 * FlowDataForResult. Only that variant and OrderTypeCallToActionFlowData also carry a list of
 * OrderType values.
 */
package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.FlowDataForResult
import kotlinx.parcelize.Parcelize

sealed class SelectOrderTypeByLocationFlowData : FlowData {

    abstract val location: Location

    @Parcelize
    data class SelectOrderTypeForResultFlowData(
        override val location: Location,
        val filterOrderTypes: List<OrderType>,
    ) : SelectOrderTypeByLocationFlowData(), FlowDataForResult

    @Parcelize
    data class OrderTypeCallToActionFlowData(
        override val location: Location,
        val filterOrderTypes: List<OrderType>,
    ) : SelectOrderTypeByLocationFlowData()


    @Parcelize
    data class SelectOrderTypeAndProceedToOrderFlowData(
        override val location: Location
    ) : SelectOrderTypeByLocationFlowData()

}
