/*
 * Sealed set of view effects for the contest address form: field edits, reset, submit, address
 * suggestion searches by query, and place selection by id.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect

sealed class ContestAddressEvent : ViewEffect {
    data class OnInfoChangedEvent(val contactInformationModel: ContactInformationModel) :
        ContestAddressEvent()

    object Reset : ContestAddressEvent()
    object Submitted : ContestAddressEvent()
    data class SearchForSuggestionsEvent(val query: String) : ContestAddressEvent()
    data class SelectPlaceEvent(val placeId: String) : ContestAddressEvent()
}
