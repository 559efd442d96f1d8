/*
 * Screen state holding only the consent view's state, which defaults to that view's own default.
 */
package com.lorlalin.shared.features.payments.confirmation

import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView

data class ViewState(
    val personalInfoConsentViewState: PersonalInfoConsentView.ViewState = PersonalInfoConsentView.ViewState()
)
