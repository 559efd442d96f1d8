/*
 * View effects from contest code entry: code text changes, a terms link click carrying its URL,
 * and clearing.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestCodeEntryEvent : ViewEffect {
    data class OnCodeChangeEvent(val code: String) : ContestCodeEntryEvent()
    data class TermsConditionsClickEvent(val termsConditionsUrl: String) : ContestCodeEntryEvent()
    object Cleared : ContestCodeEntryEvent()
}
