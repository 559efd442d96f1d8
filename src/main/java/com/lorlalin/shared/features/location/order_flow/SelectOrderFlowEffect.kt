/*
 * Defines the one-time outcomes the order-flow screen can emit; only ErrorEffect carries data, an
 * optional message.
 */
package com.lorlalin.shared.features.location.order_flow

sealed class SelectOrderFlowEffect {
    data class ErrorEffect(val errorMsg: String?) : SelectOrderFlowEffect()
    object RequiresLoginEffect : SelectOrderFlowEffect()
    object HasCustomerEffect : SelectOrderFlowEffect()
    object DismissEffect : SelectOrderFlowEffect()
    object CloseEffect : SelectOrderFlowEffect()
}
