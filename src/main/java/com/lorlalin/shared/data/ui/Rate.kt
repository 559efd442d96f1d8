/*
 * Holds whether a rating prompt shows, plus its string resource ids, expanded state, rating value,
 * optional user text and an external-collection flag.
 */
package com.lorlalin.shared.data.ui

import androidx.annotation.StringRes

data class Rate (
    val show: Boolean,
    val details: RateDetails
){
    data class RateDetails(
        @StringRes
        val title: Int,
        @StringRes
        val hint: Int,
        @StringRes
        val btnSubmitText: Int,
        val isExpanded: Boolean,
        val rating: Float,
        val userInput: String?,
        val collectRateMsgExternally: Boolean
    )
}
