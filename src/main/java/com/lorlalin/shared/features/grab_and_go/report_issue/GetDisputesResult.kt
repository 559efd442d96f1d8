/*
 * Holds the list of dispute reasons returned when disputes are fetched.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.DisputeReason

data class GetDisputesResult(
        val reasons: List<DisputeReason>
)
