/*
 * Lists the lifecycle and click inputs that SelectOrderFlowViewModel.handleEvent branches on, one
 * case each.
 */
package com.lorlalin.shared.features.location.order_flow

sealed class SelectOrderFlowEvent {
    object ScreenLoaded : SelectOrderFlowEvent()
    object DismissClicked : SelectOrderFlowEvent()
    object CloseClicked : SelectOrderFlowEvent()
}
