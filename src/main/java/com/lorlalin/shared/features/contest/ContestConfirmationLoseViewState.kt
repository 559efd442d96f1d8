/*
 * Display state of the lose-confirmation screen; by default it is hidden and idle, and prizeName
 * is null.
 */
package com.lorlalin.shared.features.contest

data class ContestConfirmationLoseViewState(
    val isLoading: Boolean = false,
    val isVisible: Boolean = false,
    val prizeName: String? = null
) {
    // Reports itself under the name ViewState
    override fun toString(): String =
        "ViewState(isLoading=$isLoading, isVisible=$isVisible, prizeName=$prizeName)"
}
