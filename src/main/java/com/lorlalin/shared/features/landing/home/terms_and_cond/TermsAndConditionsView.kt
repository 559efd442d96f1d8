/*
 * Declares a view contract whose state is only a visibility flag and whose only event is
 * acceptance. A single nullable listener receives those events.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import app.viewmodel.ViewModelContract

interface TermsAndConditionsView : ViewModelContract<TermsAndConditionsView.TermsAndConditionsState, TermsAndConditionsView
.TermsAndConditionsEvent> {

    data class TermsAndConditionsState(
        val isVisible: Boolean
    ) {
        override fun toString(): String = "ViewState(isVisible=$isVisible)"
    }

    sealed class TermsAndConditionsEvent {
        object Accepted : TermsAndConditionsEvent()
    }

    // The parameter is nullable, so callers may pass null instead of a callback.
    fun setListener(listener: ((TermsAndConditionsEvent) -> Unit)?)

}
