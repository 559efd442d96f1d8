/*
 * The flow data the dialog reads from "extra_flow_data", with one parcelable case,
 * ShowPreOrderedItemsFlowData.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class SendToKitchenFlowData : FlowData {

    @Parcelize
    object ShowPreOrderedItemsFlowData : SendToKitchenFlowData()

}
