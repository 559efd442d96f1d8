/*
 * Effects for the contest personal info form: idle, reset, submit, and edits that carry the whole
 * ContactInformationModel rather than a single field.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestPersonalInfoEvent : ViewEffect {
    object Idle : ContestPersonalInfoEvent()
    object Reset : ContestPersonalInfoEvent()
    object Submitted : ContestPersonalInfoEvent()
    data class OnInfoChangedEvent(val contactInformationModel: ContactInformationModel) :
        ContestPersonalInfoEvent()
}
