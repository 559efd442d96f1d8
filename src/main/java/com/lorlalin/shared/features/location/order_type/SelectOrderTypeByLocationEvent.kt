package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.data.ui.CurbsideData

/**
 *  Events sent from [SelectOrderTypeByLocationFragment] to
 *  [SelectOrderTypeByLocationViewModel].
 */
sealed class SelectOrderTypeByLocationEvent {
    /**
     * Triggered on fragment initialization and sent data from
     * [SelectOrderTypeByLocationFlowData]
     */
    data class OnInit(val flowData: SelectOrderTypeByLocationFlowData) : SelectOrderTypeByLocationEvent()

    /**
     * Sent once the user selects an order type
     */
    data class OnSelectOrderTypeEvent(val orderType: OrderTypeSelection) : SelectOrderTypeByLocationEvent()

    /**
     * Sent when addition of [CurbsideData] are successful.
     */
    data class OnCurbsideDataAddedEvent(val curbsideData: CurbsideData) : SelectOrderTypeByLocationEvent()
}
