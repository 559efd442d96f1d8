/*
 * Wraps the order item disputes returned from a delete call.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.OrderItemDispute

data class DeleteDisputesResult(
    val disputes: List<OrderItemDispute>,
)
