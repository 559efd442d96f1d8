/*
 * Contract for a consent checkbox widget: the owner renders a ViewState to show or hide it, set
 * its checkbox and flag errors, and the widget emits consent toggles and privacy-statement clicks
 * as events.
 */
package com.lorlalin.shared.features.personal_info_consent

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface PersonalInfoConsentView : ViewModelContract<PersonalInfoConsentView.ViewState, PersonalInfoConsentView.Event> {
    data class ViewState(
        val isShown: Boolean = false,
        val statementUrl: String? = null,
        val isConsentChecked: Boolean = false,
        val isConsentValid: Boolean = true
    )

    sealed class Event : ViewEffect {
        data class ConsentEvent(val isConsented: Boolean) : Event()
        data class StatementClickEvent(val statementUrl: String) : Event()
    }

    fun isVisible(): Boolean

    fun isChecked(): Boolean
}
