/*
 * Lists the states the terms flow can be in, with Error carrying the message to show.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import com.lorlalin.shared.presentation.text.TextMessage

sealed class TermsAndConditionsState {
    object Empty : TermsAndConditionsState()
    object Loading : TermsAndConditionsState()
    data class Error(val message: TextMessage) : TermsAndConditionsState()
    object Dismissed : TermsAndConditionsState()
    object NoConnection : TermsAndConditionsState()
}
