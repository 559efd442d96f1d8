/*
 * Carries the restaurant id for the disputes use case, which is -1 when the flow has none.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

data class GetDisputesRequest(
    val restaurantId: Int
)
