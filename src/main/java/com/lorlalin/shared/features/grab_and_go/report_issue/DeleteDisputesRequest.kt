/*
 * Wraps the order item disputes that a delete call should remove.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.OrderItemDispute

data class DeleteDisputesRequest(
    val disputes: List<OrderItemDispute>,
)
