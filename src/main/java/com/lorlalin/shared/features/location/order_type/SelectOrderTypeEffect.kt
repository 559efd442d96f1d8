/*
 * Closed set of one-shot outcomes the view model emits. The fragment handles all five, as
 * navigation, dialogs, mobile pay or error messages.
 */
package com.lorlalin.shared.features.location.order_type

import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.text.TextMessage

sealed class SelectOrderTypeEffect {
    object PayAtCounterEffect : SelectOrderTypeEffect()
    object ConnectionErrorEffect : SelectOrderTypeEffect()
    object NoCurbsideDataEffect : SelectOrderTypeEffect()
    data class NavigateToOrderEffect(val flowData: FlowData) : SelectOrderTypeEffect()
    data class ErrorEffect(val message: TextMessage) : SelectOrderTypeEffect()
}
