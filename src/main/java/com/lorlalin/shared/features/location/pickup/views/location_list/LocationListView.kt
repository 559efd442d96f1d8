/*
 * Defines the contract between the location list and its view model. LocationListViewState holds
 * what is rendered, ViewEvent carries user actions out of the view, and InputEvent commands come
 * in through input. LocationScrollListener, for example, emits HighLightLocationEvent when a swipe
 * settles. observeLifecycle takes the LifecycleOwner to observe.
 */
package com.lorlalin.shared.features.location.pickup.views.location_list

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Direction
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import app.viewmodel.ViewModelContract

interface LocationListView : ViewModelContract<
  LocationListView.LocationListViewState,
  LocationListView.ViewEvent
  > {
  // Only locations, filters, availableFilters, showMsg and customerPosition lack defaults, so
  // every state must supply them. Otherwise a new state starts loading, with the horizontal list
  // shown and no message.
  data class LocationListViewState(
    val isLoading: Boolean = true,
    val locations: List<Location>,
    val filters: Set<LocationFilter>?,
    val availableFilters: Set<LocationFilter>?,
    val showMsg: Boolean,
    val messageType: LocationMessagesView.MessageType = LocationMessagesView.MessageType.NO_MESSAGE,
    val isShownHorizontalLocationList: Boolean = true,
    val orderType: OrderType? = null,
    val brand: SelectedBrand? = null,
    val highLightedLocation: Location? = null,
    val displayBrandLogo: Boolean = false,
    val isVisible: Boolean = true,
    val customerPosition: LatLng?,
    val isSearchResults: Boolean = false,
  )
  sealed class ViewEvent {
    data class ChangeFavouriteEvent(val location: Location) : ViewEvent()
    data class ShowLocationInfoEvent(val location: Location) : ViewEvent()
    /**
     * Carries an optional view to share in a transition. BtnLocationOrderEvent has the same shape.
     */
    data class SelectLocationEvent(
      val location: Location,
      val sharedTransitionView: View?,
    ) : ViewEvent()
    data class HighLightLocationEvent(val location: Location) : ViewEvent()
    data class FilterChangedEvent(val filters: Set<LocationFilter>) : ViewEvent()
    data class BtnLocationOrderEvent(
      val location: Location,
      val sharedTransitionView: View?,
    ) : ViewEvent()
    data class MsgButtonClickedEvent(val event: LocationMessagesView.LocationEvent) : ViewEvent()
    data class VerticalListScrollEvent(val isScrolledToTop: Boolean) : ViewEvent()
  }

  // Commands are pushed into the view by invoking input, the opposite direction from ViewEvent.
  sealed class InputEvent {
    data class SmoothMoveToLocationInputEvent(val location: Location) : InputEvent()
    data class ShowDirectionInputEvent(val direction: Direction) : InputEvent()
    data class RemoveFilterInputEvent(val filter: LocationFilter) : InputEvent()
  }

  val input: (InputEvent) -> Unit

  fun observeLifecycle(lifecycleOwner: LifecycleOwner)
}
