/*
 * Launch data for the location identifier flow. The case shown carries the order type and an
 * optional starting location, and is parcelable so it can travel as an intent extra.
 */
package com.lorlalin.shared.features.cpg.flow

import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class LocationIdentifierFlowData : FlowData {

    @Parcelize
    data class ScanLocationIdentifierForCurrentBrandFlowData(
        val orderType: OrderType,
        val location: Location?
    ) : LocationIdentifierFlowData(), Parcelable
}
