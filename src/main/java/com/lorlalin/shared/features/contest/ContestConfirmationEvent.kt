/*
 * The two outcomes of the contest confirmation prompt: dismissed or confirmed.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestConfirmationEvent : ViewEffect {
    object Dismissed : ContestConfirmationEvent()
    object Confirmed : ContestConfirmationEvent()
}
