/*
 * Three stateless singleton stages of the order flow: idle, active, done.
 */
package com.lorlalin.shared.data.ui

sealed class OrderFlowState {

    object OrderFlowIdleState : OrderFlowState()

    object OrderFlowActiveState : OrderFlowState()

    object OrderFlowDoneState : OrderFlowState()
}
