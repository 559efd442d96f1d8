/*
 * Defines a view-model contract whose state holds only visibility and whose one action is idle.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import app.viewmodel.ViewModelContract

interface DineInScanItemContract :
    ViewModelContract<DineInScanItemContract.ViewState, DineInScanItemContract.Action> {

    data class ViewState(val isVisible: Boolean)
    sealed class Action {
        object IdleAction: Action()
    }
}
