/*
 * Holds the list of order item disputes returned after a submission.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.OrderItemDispute

data class SubmitDisputesResult(
        val disputes: List<OrderItemDispute>
)
