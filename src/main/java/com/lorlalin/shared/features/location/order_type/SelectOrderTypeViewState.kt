package com.lorlalin.shared.features.location.order_type

/**
 *  [ViewState] represents the state of the "Select Order Type" screen.
 *  It contains a flag indicating whether the screen is currently loading.
 */
data class ViewState(
    val isLoading: Boolean,
)
