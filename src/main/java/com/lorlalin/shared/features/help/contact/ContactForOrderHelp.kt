/*
 * Models order-help contact data as either a singleton meaning there is no data, or a data class
 * carrying order, restaurant, curbside, feedback and rating details.
 */
package com.lorlalin.shared.features.help.contact

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData

sealed class ContactForOrderHelp {
    object NoOrderHelpData : ContactForOrderHelp()
    /**
     * Only curbsideInfo and feedBackMsg may be null.
     */
    data class ContactForOrderHelpData(
        val orderNumber: String,
        val restaurantId: Int,
        val restaurantName: String,
        val time: String,
        val orderType: OrderType,
        val curbsideInfo: CurbsideData?,
        val feedBackMsg: String?,
        val rating: Int,
        val needFromCustomerAdditionalDetails: Boolean
    ) : ContactForOrderHelp()
}
