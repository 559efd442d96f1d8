/*
 * Closed set of contest events, all ViewEffects; only OnAnswerChangedEvent carries data, the new
 * answer text.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestEvent : ViewEffect {
    data class OnAnswerChangedEvent(val answer: String) : ContestEvent()
    object DismissEvent : ContestEvent()
    object ClearEvent : ContestEvent()
}
