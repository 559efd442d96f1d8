/*
 * Derives the selected quick-access functions from home view state, adding order history only
 * while a check-in order reminder is present.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView

class QuickAccessObserver(
    private val quickAccessButtonsView: DynamicQuickAccessButtonsView
) : Observer<HomeContract.ViewState> {

    override fun onChanged(viewState: HomeContract.ViewState) {
        // A new list is built on every change, so once the reminder clears, an empty list replaces
        // the earlier selection instead of keeping order history.
        val quickAccessFunctions = arrayListOf<QuickAccessFunction>()

        if (viewState.checkInOrderReminderData != null) {
            quickAccessFunctions.add(QuickAccessFunction.OrderHistory)
        }

        quickAccessButtonsView.setSelectedFunctions(quickAccessFunctions)
    }
}
