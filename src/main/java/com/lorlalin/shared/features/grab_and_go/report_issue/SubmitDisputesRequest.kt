/*
 * Carries the disputes to submit together with those already submitted, kept as separate lists.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.OrderItemDispute

data class SubmitDisputesRequest(
        val disputes: List<OrderItemDispute>,
        val alreadySubmittedDisputes: List<OrderItemDispute>
)
