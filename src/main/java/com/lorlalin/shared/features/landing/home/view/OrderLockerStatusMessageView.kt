/*
 * Contract for a dismissible message whose state is a single shown flag and whose only input is
 * Dismiss.
 */
package com.lorlalin.shared.features.landing.home.view

import app.viewmodel.ViewModelContract

interface OrderLockerStatusMessageView :
    ViewModelContract<OrderLockerStatusMessageView.ViewState, OrderLockerStatusMessageView.Input> {
    data class ViewState(val isShown: Boolean)

    sealed class Input {
        object Dismiss : Input()
    }
}
