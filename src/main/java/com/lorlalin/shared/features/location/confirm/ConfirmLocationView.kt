/*
 * Declares a view-side contract over its own ViewState and Event, which lack the presenter's
 * loading flag and InitEvent. Map moves reach the view as ViewInput through the input lambda, and
 * setFragmentManager hands it a FragmentManager.
 */
package com.lorlalin.shared.features.location.confirm

import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Location
import app.viewmodel.ViewModelContract

interface ConfirmLocationView : ViewModelContract<ConfirmLocationView.ViewState, ConfirmLocationView.Event> {

  sealed class ViewInput {
    data class MoveMapInputEvent(val to: LatLng, val zoom: Float) : ViewInput()
  }
  data class ViewState(
    val location: Location,
    val isMapReady: Boolean,
  )
  sealed class Event {
    object MapReady : Event()
    object ConfirmClicked : Event()
    object FindClicked : Event()
  }

  val input: (ViewInput) -> Unit
  fun setFragmentManager(fragmentManager: FragmentManager)
}
