/*
 * Carries the starting data for the dispute dialog as parcelable flow data. Both cases hold the
 * menu item and the restaurant id. Only the edit case also carries an already chosen dispute
 * reason.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.DisputeReason
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class DisputeFlowData : FlowData {
  abstract val orderMenuItemResponse: OrderMenuItemResponse
  abstract val restaurantId: Int

  /**
   * Used when a dispute reason already exists for the item.
   */
  @Parcelize
  data class EditDisputeFlowData(
    override val orderMenuItemResponse: OrderMenuItemResponse,
    val disputeReason: DisputeReason,
    override val restaurantId: Int
  ) : DisputeFlowData()

  /**
   * Used when no reason has been chosen yet.
   */
  @Parcelize
  data class CreateDisputeFlowData(
    override val orderMenuItemResponse: OrderMenuItemResponse,
    override val restaurantId: Int
  ) : DisputeFlowData()
}
