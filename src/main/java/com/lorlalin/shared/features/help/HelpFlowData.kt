/*
 * Describes why the help dialog was opened: either a general contact flow with no data, or contact
 * about one order, which carries its details, feedback and rating.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class HelpFlowData : FlowData {

    /**
     * This stateless object is also the value used when the fragment receives no flow data.
     */
    @Parcelize
    object ContactFlowData : HelpFlowData()

    @Parcelize
    data class ContactForOrderFlowData(
        val orderNumber: String,
        val restaurantId: Int,
        val restaurantName: String,
        val time: String,
        val orderType: OrderType,
        val curbsideInfo: CurbsideData?,
        val feedBackMsg: String?,
        val rating: Int,
        val needFromCustomerAdditionalDetails: Boolean
    ) : HelpFlowData()
}
