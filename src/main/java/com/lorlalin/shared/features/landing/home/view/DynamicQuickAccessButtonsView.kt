/*
 * View contract for a list of quick-access buttons. The state carries the buttons to draw, each
 * with a title, an optional subtitle and an optional icon resource. A click is reported back as an
 * event carrying that button's QuickAccessFunction id.
 */
package com.lorlalin.shared.features.landing.home.view

import com.lorlalin.shared.data.ui.QuickAccessFunction
import app.viewmodel.ViewModelContract

interface DynamicQuickAccessButtonsView :
    ViewModelContract<DynamicQuickAccessButtonsView.ViewState, DynamicQuickAccessButtonsView.Event> {

    data class ViewState(val buttons: List<QuickAccessButton>)

    data class QuickAccessButton(
        val id: QuickAccessFunction,
        val title: CharSequence,
        val subtitle: CharSequence?,
        val iconResId: Int?
    )

    sealed class Event {
        class ButtonClicked(val id: QuickAccessFunction): Event()
    }

    fun setSelectedFunctions(selectedFunctions: ArrayList<QuickAccessFunction>)
}
