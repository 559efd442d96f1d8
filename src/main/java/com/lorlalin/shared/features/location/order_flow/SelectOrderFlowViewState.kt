/*
 * Holds the screen's only state, whether loading is in progress, which defaults to false.
 */
package com.lorlalin.shared.features.location.order_flow

data class SelectOrderFlowViewState(
    val isLoading: Boolean = false,
)
