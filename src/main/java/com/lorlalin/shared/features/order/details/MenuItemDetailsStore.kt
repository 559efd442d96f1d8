/*
 * Holds a four-value enum of button states under one name.
 */
package com.lorlalin.shared.features.order.details

class MenuItemDetailsStore {
    enum class ButtonState {
        REGULAR,
        FOR_CUSTOMIZE,
        VIEW_ONLY,
        NO_MEAL_BALANCE
    }
}
