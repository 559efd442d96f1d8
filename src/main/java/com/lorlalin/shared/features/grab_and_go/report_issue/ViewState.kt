/*
 * Holds the report issue screen state, and the defaults mean not loading, no fetched issues and no
 * item or issue chosen yet.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.DisputeReason

data class ViewState(
    val isLoading: Boolean = false,
    val issues: List<DisputeReason> = emptyList(),
    val selectedIssue: DisputeReason? = null,
    val orderMenuItem: OrderMenuItemResponse? = null,
)
