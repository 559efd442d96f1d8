/*
 * Parcelable flow data choosing whether order history opens on favorites or on all orders, passed
 * under the extra_flow_data key.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class HistoryFlowData : FlowData {
    @Parcelize
    data class ShowFavoritesOrdersFlowData(val showFavoritesFirst: Boolean = false) : HistoryFlowData()
    @Parcelize
    data class ShowAllOrdersFlowData(val showFavoritesIcon: Boolean = false)        : HistoryFlowData()
}
