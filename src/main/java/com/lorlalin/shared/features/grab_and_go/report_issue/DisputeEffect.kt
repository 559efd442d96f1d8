/*
 * Defines the one-off effects of the report issue screen: a dismissal, a confirmed item and reason
 * pair, or an error message.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.DisputeReason

sealed class DisputeEffect() {
    object Dismissed : DisputeEffect()

    data class OnConfirmEffect(
        val orderMenuItem: OrderMenuItemResponse,
        val selectedIssue: DisputeReason
    ) : DisputeEffect()

    data class Error(
        val message: String
    ) : DisputeEffect()
}
