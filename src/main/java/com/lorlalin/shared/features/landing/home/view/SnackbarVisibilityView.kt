/*
 * Declares a contract that shows or hides a snackbar from a single flag and reports its OK button
 * as an event.
 */
package com.lorlalin.shared.features.landing.home.view

import app.viewmodel.ViewModelContract

interface SnackbarVisibilityView :
    ViewModelContract<SnackbarVisibilityView.ViewState, SnackbarVisibilityView.SnackbarVisibilityEvent> {
    sealed class SnackbarVisibilityEvent {
        object OkClickedEvent : SnackbarVisibilityEvent()
    }

    data class ViewState(val isShown: Boolean)
}
