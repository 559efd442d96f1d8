package com.lorlalin.shared.features.landing.home.view

import com.lorlalin.shared.data.ui.QuickAccessFunction
import app.viewmodel.ViewModelContract

interface DynamicQuickAccessButtonsView :
    ViewModelContract<DynamicQuickAccessButtonsView.Model, DynamicQuickAccessButtonsView.Input> {

    data class Model(val buttons: List<QuickAccessButton>)

    /**
     * Equality compares all four fields, so a changed title or subtitle makes a button list
     * unequal.
     */
    data class QuickAccessButton(
        val id: QuickAccessFunction,
        val title: CharSequence,
        val subtitle: CharSequence?,
        val iconResId: Int?
    )

    sealed class Input {
        /**
         * Carries the button's function id, not its position, so clicks stay correct if the list
         * is reordered.
         */
        class ButtonClicked(val id: QuickAccessFunction): Input()
    }

    fun showButtons(buttons: ArrayList<QuickAccessButton>)
}
