/*
 * Declares the pairing screen's contract: the view state holds a PairingInfo list that is empty by
 * default, and AddPairingEvent names a pairing by id and PairingType.
 */
package com.lorlalin.shared.features.checkout

import app.viewmodel.ViewModelContract

interface PairingContract : ViewModelContract<PairingContract.ViewState, PairingContract.PairingEvent> {

    sealed class PairingEvent {
        data class AddPairingEvent(val id: Int, val type: PairingType) : PairingEvent()
    }

    data class ViewState(val pairings: List<PairingInfo> = emptyList())

    sealed class PairingIntent
}
