/*
 * Describes the menu-type selector's contract: its delivery-enabled state, the selection event
 * accepted through input, the available order modes, and the effect that reports a choice.
 */
package com.lorlalin.shared.features.location.order_flow.selector

import app.viewmodel.ViewModelContract

interface MenuTypeSelectorView :
    ViewModelContract<MenuTypeSelectorView.MenuTypeSelectorState, MenuTypeSelectorView.MenuTypeSelectorEffect> {
    val selectedOrderFlow: MenuTypeSelectorSelection?

    val input: (MenuTypeSelectorEvent) -> Unit

    data class MenuTypeSelectorState(
        val isDeliveryEnabled: Boolean,
    )

    sealed class MenuTypeSelectorEvent {
        data class SelectMenuTypeEvent(val menuTypeSelection: MenuTypeSelectorSelection) :
            MenuTypeSelectorEvent()
    }

    /**
     * Five order modes; a choice goes in through SelectMenuTypeEvent and comes back out in
     * OnMenuTypeSelectedEvent, the same type SelectOrderFlowView.onMenuTypeSelected takes.
     */
    enum class MenuTypeSelectorSelection {
        PICK_UP_SELECTION,
        DELIVERY_SELECTION,
        CURBSIDE_SELECTION,
        SCAN_AND_PAY_SELECTION,
        OUT_POST_DELIVERY
    }

    sealed class MenuTypeSelectorEffect {
        data class OnMenuTypeSelectedEvent(val menuTypeSelection: MenuTypeSelectorSelection) :
            MenuTypeSelectorEffect()
    }
}
