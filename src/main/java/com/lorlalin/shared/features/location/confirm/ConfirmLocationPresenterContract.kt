/*
 * Fixes the types the confirm-location view model is generic over. Events bring view actions and
 * the starting flow data in, ViewState keeps the location with loading and map-ready flags, and
 * Effects carry one-off map moves, chosen locations and errors out.
 */
package com.lorlalin.shared.features.location.confirm

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.presentation.ViewModelContract

interface ConfirmLocationPresenterContract
  : ViewModelContract<ConfirmLocationPresenterContract.Event, ConfirmLocationPresenterContract.ViewState, ConfirmLocationPresenterContract.Effect> {


  data class ViewState(
    val location: Location,
    val isLoading: Boolean,
    val isMapReady: Boolean,
  )

  sealed class Event {
    object MapReady : Event()
    object ConfirmClicked : Event()
    object FindClicked : Event()
    /**
     * Only the ShowPredefinedLocationFlowData case of this flow data changes state.
     */
    data class InitEvent(val flowData: ConfirmLocationDialogFragment.ConfirmLocationFlowData) : Event()
  }

  sealed class Effect {
    data class MoveMapEffect(val to: LatLng, val zoom: Float) : Effect()
    data class OnConfirmLocationEffect(val location: Location) : Effect()
    data class OnFindLocationEffect(val location: Location) : Effect()
    object ConnectionError : Effect()
    data class ErrorEffect(val message: String) : Effect()
  }

}
