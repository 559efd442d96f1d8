/*
 * Declares a view contract that pairs a single error-flag input with two events: a checkbox change
 * and a request to open a terms link. Each toString prints a label that differs from its class
 * name.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import app.viewmodel.ViewModelContract

interface AcceptTermsAndConditionsView : ViewModelContract<AcceptTermsAndConditionsView.Input, AcceptTermsAndConditionsView
.TermsEvent> {

    data class Input(val showError: Boolean) {
        override fun toString(): String = "ViewState(showError=$showError)"
    }

    sealed class TermsEvent {
        data class CheckedChanged(val isChecked: Boolean) : TermsEvent() {
            override fun toString(): String = "OnCheckedTermsAndConditions(isChecked=$isChecked)"
        }
        data class GotoTermsLink(val link: String) : TermsEvent() {
            override fun toString(): String = "OnGotoTermsAndConditionsEvent(link=$link)"
        }
    }

}
