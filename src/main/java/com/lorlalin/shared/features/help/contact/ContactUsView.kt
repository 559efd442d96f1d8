/*
 * Contract for the contact widget: it renders one email string and reports taps on the email as
 * events to an observer.
 */
package com.lorlalin.shared.features.help.contact

import app.viewmodel.ViewModelContract

interface ContactUsView : ViewModelContract<ContactUsView.ViewState, ContactUsView.ContactUsViewEvent> {
    data class ViewState(
        val contactEmail: String
    )
    sealed class ContactUsViewEvent {
        object EmailUsClicked : ContactUsViewEvent()
    }
}
