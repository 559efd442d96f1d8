/*
 * Contract for the check toolbar: its state holds a location title, and its only event is
 * BackClicked.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.toolbar

import app.viewmodel.ViewModelContract

interface MyCheckToolbarView : ViewModelContract<MyCheckToolbarView.ViewState, MyCheckToolbarView.ToolbarEvent> {
    data class ViewState(
        val locationTitle: String = ""
    )

    sealed class ToolbarEvent {
        object BackClicked : ToolbarEvent()
    }
}
