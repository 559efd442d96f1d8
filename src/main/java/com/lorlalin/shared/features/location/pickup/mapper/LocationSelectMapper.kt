/*
 * Top-level function-typed values translate between a location-select store contract and a
 * controller with its child views: switch list, map, search, location list and toolbar. View and
 * controller outputs become store events, store effects become controller outputs or view inputs,
 * and store view state is projected into each view's own state. A null result means the value has
 * no counterpart on the other side. Some effects feed more than one mapper, so the same emission
 * can drive the controller and several views. Each lambda is stateless and only reads its
 * receiver, so there is no shared state and no required call order.
 */
package com.lorlalin.shared.features.location.pickup.mapper

import com.lorlalin.shared.features.location.pickup.controller.LocationSelectController
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView
import com.lorlalin.shared.features.location.pickup.views.switch_list.SwitchListView
import com.lorlalin.shared.features.toolbar.ToolbarView
import locationselect.LocationSelectContract

/**
 * The receiver is nullable, and the else branch returns null both for a null effect and for
 * effects that only the view mappers handle, such as MoveMapEffect or ZoomMapToBoundsEffect.
 * AskPermissionEffect forwards its isManuallyStarted flag into Refreshing. ShowMapEffect,
 * CheckLocationServiceEffect and RecentreMapEffect all become CampusSelected, as does the toolbar
 * menu icon, so the controller cannot tell these sources apart from the event alone.
 */
val locationSelectStoreEffectToLocationSelectControllerOutput: LocationSelectContract.Effect?.() -> LocationSelectController.LocationSelectEvent? = {
    when (this) {
        is LocationSelectContract.Effect.AskPermissionEffect -> LocationSelectController.LocationSelectEvent.Refreshing(isManuallyStarted)
        LocationSelectContract.Effect.ClearSearchEffect -> LocationSelectController.LocationSelectEvent.Idle
        is LocationSelectContract.Effect.CheckPermissionEffect -> LocationSelectController.LocationSelectEvent.Processing(fromUserPositionBtn)
        LocationSelectContract.Effect.HideProgressEffect -> LocationSelectController.LocationSelectEvent.Done
        LocationSelectContract.Effect.ClearFilterEffect -> LocationSelectController.LocationSelectEvent.Dismiss
        // ShowMapEffect is also mapped to MapViewEvent.ClearEvent below, so one effect reaches both
        // the controller and the map view.
        LocationSelectContract.Effect.ShowMapEffect -> LocationSelectController.LocationSelectEvent.CampusSelected
        is LocationSelectContract.Effect.ErrorEffect -> LocationSelectController.LocationSelectEvent.ShowError(message)
        is LocationSelectContract.Effect.ShowLocationDetailsEffect -> LocationSelectController.LocationSelectEvent.LocationChosen(location)
        is LocationSelectContract.Effect.ShowLocationMenuEffect -> LocationSelectController.LocationSelectEvent.LocationRequested(
            location,
            sharedTransitionView
        )

        is LocationSelectContract.Effect.OnMenuItemAddedToBasketEffect -> LocationSelectController.LocationSelectEvent.OrderSummaryRequested(
            restaurantId,
            orderType
        )

        is LocationSelectContract.Effect.OnSelectedLocationForReorderEffect -> LocationSelectController.LocationSelectEvent.LocationUpdated(
            location
        )

        is LocationSelectContract.Effect.OnSelectedLocationForReturnEffect -> LocationSelectController.LocationSelectEvent.OrderTypeChoiceRequested(
            location,
            orderTypes
        )

        is LocationSelectContract.Effect.CheckLocationServiceEffect -> LocationSelectController.LocationSelectEvent.CampusSelected
        is LocationSelectContract.Effect.RecentreMapEffect -> LocationSelectController.LocationSelectEvent.CampusSelected
        is LocationSelectContract.Effect.AskChangeLocationEffect -> LocationSelectController.LocationSelectEvent.Loading(
            oldLocationName
        )

        is LocationSelectContract.Effect.ShowLocationListEffect -> LocationSelectController.LocationSelectEvent.Hidden
        else -> null
    }
}

/**
 * There is no else branch, so the when is exhaustive over every Input case plus null. A new Input
 * subtype fails to compile until it gets a branch here.
 */
val locationSelectControllerInputToLocationSelectStoreEvent: LocationSelectController.Input?.() -> LocationSelectContract.Event? = {
    when (this) {
        is LocationSelectController.Input.PermissionChecked -> {
            LocationSelectContract.Event.PermissionCheckedEvent(
                isManually = this.isManually,
                isGranted = this.isGranted,
                isLocationEnabled = this.isLocationEnabled
            )
        }

        is LocationSelectController.Input.SetFlowDataInput -> {
            // The flow data reaches the store under the view-created event, not under an event
            // named after the input.
            LocationSelectContract.Event.OnViewCreatedEvent(locationPickupFlowData = this.locationPickupFlowData)
        }

        is LocationSelectController.Input.ForceUpdateFavoriteLocation -> {
            LocationSelectContract.Event.ForceUpdateFavoriteLocationEvent(this.freshLocation)
        }

        is LocationSelectController.Input.SelectLocationInput -> {
            // Selecting a location from the controller becomes the store's add-to-basket event for
            // that location.
            LocationSelectContract.Event.AddOrderMenuItemBasketEvent(this.location)
        }

        LocationSelectController.Input.ClearSearch -> {
            LocationSelectContract.Event.ClearSearchEvent
        }

        LocationSelectController.Input.Confirm -> {
            LocationSelectContract.Event.ConfirmLocationEvent
        }

        LocationSelectController.Input.Dismiss -> {
            LocationSelectContract.Event.DismissEvent
        }

        is LocationSelectController.Input.CheckLocationServiceState -> {
            LocationSelectContract.Event.CheckLocationServiceStateEvent(this.isEnabled)
        }

        LocationSelectController.Input.Reset -> {
            LocationSelectContract.Event.ResetEvent
        }

        LocationSelectController.Input.Reload -> {
            LocationSelectContract.Event.ReloadEvent
        }

        // This branch is required because the receiver is nullable and there is no else.
        null -> null
    }
}

/**
 * Only the mode-change event is mapped, and it is reduced to a boolean that is true for MAP_MODE
 * and false for any other mode.
 */
val switchListViewOutputToLocationSelectStoreEvent: SwitchListView.SwitchListEvent?.() -> LocationSelectContract.Event? = {
    when (this) {
        is SwitchListView.SwitchListEvent.OnSelectLocationListModeEvent -> {
            LocationSelectContract.Event.OnLocationListModeChangeEvent(mode == SwitchListView.SwitchListMode.MAP_MODE)
        }

        else -> null
    }
}

/**
 * This inverts the mapping above. If the store keeps the flag as given, picking LIST_MODE sends
 * false, isShownHorizontalLocationList becomes false, and the view receives LIST_MODE again.
 */
val locationSelectStoreViewStateToSwitchListViewState: LocationSelectContract.ViewState.() -> SwitchListView.SwitchListViewState = {
    SwitchListView.SwitchListViewState(
        if (isShownHorizontalLocationList) SwitchListView.SwitchListMode.MAP_MODE else SwitchListView.SwitchListMode.LIST_MODE,
        isGoogleMapEnabled
    )
}

/**
 * Every map output must map to a store event here, since there is no else and the result is
 * non-null. Adding a ControllerEvent subtype needs a branch here.
 */
val locationMapViewOutputToLocationSelectStoreEvent: LocationMapView.ControllerEvent.() -> LocationSelectContract.Event = {
    when (this) {
        is LocationMapView.ControllerEvent.DirectionEvent -> {
            LocationSelectContract.Event.DirectionEvent(destination, mode)
        }

        is LocationMapView.ControllerEvent.BoundModifierEvent -> {
            LocationSelectContract.Event.BoundModifierEvent(latLngBounds)
        }

        is LocationMapView.ControllerEvent.SelectLocationOnMapEvent -> {
            LocationSelectContract.Event.OnLocationSelectOnMapEvent(location)
        }

        // MapLoadedEvent and ResetMapEvent are objects, so they are matched by equality rather
        // than with is.
        LocationMapView.ControllerEvent.MapLoadedEvent -> LocationSelectContract.Event.MapReadyEvent
        // The my-location button.
        LocationMapView.ControllerEvent.ResetMapEvent -> LocationSelectContract.Event.LocateUserEvent
    }
}

/**
 * The else branch returns null for a null effect and for effects meant for the controller or the
 * list.
 */
val locationSelectStoreEffectToLocationMapViewInput: LocationSelectContract.Effect?.() -> LocationMapView.MapViewEvent? = {
    when (this) {
        LocationSelectContract.Effect.ShowMapEffect -> {
            LocationMapView.MapViewEvent.ClearEvent
        }

        is LocationSelectContract.Effect.OnPermissionDeniedEffect ->
        {
            // The permission-denied flag is forwarded so the map view knows whether a denial was
            // already reported.
            LocationMapView.MapViewEvent
                .OnPermissionDeniedEvent(wasDenyPermissionPreviouslyCalled)
        }

        is LocationSelectContract.Effect.MoveMapEffect -> {
            // Only the target is passed on; the zoom is always null from this mapping.
            LocationMapView.MapViewEvent.MoveMapInputEvent(
                to,
                null
            )
        }

        is LocationSelectContract.Effect.ZoomMapToBoundsEffect ->
            LocationMapView.MapViewEvent
                .ZoomMapToBoundsInputEvent(bounds)

        is LocationSelectContract.Effect.ShowDirectionEffect ->
            LocationMapView.MapViewEvent
                .ShowDirectionInputEvent(direction)

        else -> null
    }
}

/**
 * The arguments are positional, so their order must match the MapViewState constructor. Swapping
 * two parameters of the same type would compile and silently exchange their values.
 */
val locationSelectStoreViewStateToLocationMapViewState: LocationSelectContract.ViewState.() -> LocationMapView.MapViewState = {
    LocationMapView.MapViewState(
        locations,
        boundModifier,
        customerPosition,
        isMapReady,
        highLightedLocation,
        reCentreIcon
    )
}

/**
 * The receiver is non-null here, but the result is nullable, and any search event not listed
 * yields null.
 */
val locationSearchViewOutputToLocationSelectStoreEvent: LocationSearchView.SearchEvent.() -> LocationSelectContract.Event? = {
    when (this) {
        is LocationSearchView.SearchEvent.SearchForSuggestionsEvent -> {
            LocationSelectContract.Event.SearchForSuggestionsEvent(query)
        }

        is LocationSearchView.SearchEvent.SelectPlaceEvent -> {
            LocationSelectContract.Event.SelectPlaceEvent(placeId)
        }

        is LocationSearchView.SearchEvent.SelectLocationEvent -> {
            LocationSelectContract.Event.SelectSearchLocationEvent(location)
        }

        else -> null
    }
}

/**
 * Only the suggestions and the current query reach the search view.
 */
val locationSelectStoreViewStateToLocationSearchViewState: LocationSelectContract.ViewState.() -> LocationSearchView.LocationSearchViewState = {
    LocationSearchView.LocationSearchViewState(
        suggestions,
        searchQuery
    )
}

/**
 * There is no else at the top level. Every ViewEvent subtype is listed, including
 * VerticalListScrollEvent, which returns null here because the controller mapper below handles it
 * instead.
 */
val locationListViewOutputToLocationSelectStoreEvent: LocationListView.ViewEvent.() -> LocationSelectContract.Event? = {
    when (this) {
        is LocationListView.ViewEvent.FilterChangedEvent -> {
            LocationSelectContract.Event.FilterChangedEvent(filters)
        }

        is LocationListView.ViewEvent.ChangeFavouriteEvent -> {
            LocationSelectContract.Event.ChangeFavouriteEvent(location)
        }

        is LocationListView.ViewEvent.ShowLocationInfoEvent -> {
            LocationSelectContract.Event.ShowLocationInfoEvent(location)
        }

        is LocationListView.ViewEvent.MsgButtonClickedEvent -> when (event) {
            // Message-button events are resolved by a second when on the nested message event.
            // Cases without a branch fall to the else branch and produce no store event.
            LocationMessagesView.LocationEvent.ShowListEvent -> {
                // Tapping "show list" on a message resets the store.
                LocationSelectContract.Event.ResetEvent
            }

            is LocationMessagesView.LocationEvent.RemoveFilterEvent -> {
                LocationSelectContract.Event.RemoveFilterEvent((event as LocationMessagesView.LocationEvent.RemoveFilterEvent).filter)
            }

            LocationMessagesView.LocationEvent.CloseEvent -> {
                LocationSelectContract.Event.NavigateBackEvent
            }

            // "No locations near": the whole list again.
            LocationMessagesView.LocationEvent.ViewAllEvent -> {
                LocationSelectContract.Event.ClearSelectionEvent
            }

            LocationMessagesView.LocationEvent.RefreshEvent -> {
                LocationSelectContract.Event.RetryEvent
            }

            // The campus action and dismiss belong to the campus-based list.
            else -> null
        }

        is LocationListView.ViewEvent.HighLightLocationEvent -> {
            LocationSelectContract.Event.HighLightLocationEvent(location)
        }

        is LocationListView.ViewEvent.SelectLocationEvent -> {
            // Tapping a row and pressing its order button both produce the same store event with
            // the same location and shared-transition view.
            LocationSelectContract.Event.SelectLocationEvent(location, sharedTransitionView)
        }

        is LocationListView.ViewEvent.BtnLocationOrderEvent -> {
            // This mirrors the row-tap branch, so the store cannot tell the order button from a
            // row tap.
            LocationSelectContract.Event.SelectLocationEvent(location, sharedTransitionView)
        }

        is LocationListView.ViewEvent.VerticalListScrollEvent -> null
    }
}

/**
 * Scroll position goes to the controller, not the store, as Updated(isScrolledToTop). Every other
 * list event returns null here.
 */
val locationListViewOutputToLocationSelectControllerOutput: LocationListView.ViewEvent.() -> LocationSelectController.LocationSelectEvent? = {
    when (this) {
        is LocationListView.ViewEvent.VerticalListScrollEvent -> {
            // For example, when the vertical list reaches its top, isScrolledToTop is true, and
            // that flag is forwarded unchanged.
            LocationSelectController.LocationSelectEvent.Updated(this.isScrolledToTop)
        }

        else -> null
    }
}

/**
 * positional and named arguments are mixed, so the positional ones must stay in constructor order.
 * For showMsg, a real message in list mode with three locations gives true, but the takeIf fails,
 * which gives null and then false. The same message with an empty list gives true. NO_MESSAGE
 * gives false in every mode. The highlighted location is null when nothing is highlighted.
 */
val locationSelectStoreViewStateToLocationListViewState: LocationSelectContract.ViewState.() -> LocationListView.LocationListViewState = {
    LocationListView.LocationListViewState(
        isLoading,
        locations,
        filters,
        availableFilters,
        // a message is only shown on the map mode or when there are no locations to list
        showMsg = (messageType != LocationMessagesView.MessageType.NO_MESSAGE)
            .takeIf { isShownHorizontalLocationList || locations.isEmpty() } ?: false,
        messageType,
        isShownHorizontalLocationList,
        orderType,
        brand,
        highLightedLocation?.location,
        displayBrandLogo,
        customerPosition = customerPosition,
        isSearchResults = isSearchResult
    )
}

/**
 * The else branch returns null for a null effect and for every effect the list view does not
 * consume.
 */
val locationSelectStoreEffectToLocationListViewInput: LocationSelectContract.Effect?.() -> LocationListView.InputEvent? = {
    when (this) {
        is LocationSelectContract.Effect.LocationSelectedOnMapEffect -> {
            // A location picked on the map makes the list move smoothly to that location.
            LocationListView.InputEvent.SmoothMoveToLocationInputEvent(
                location
            )
        }

        is LocationSelectContract.Effect.RemoveFilterEffect -> {
            LocationListView.InputEvent.RemoveFilterInputEvent(
                filter
            )
        }

        is LocationSelectContract.Effect.ShowDirectionEffect -> {
            // ShowDirectionEffect also maps to MapViewEvent.ShowDirectionInputEvent, so one direction is
            // sent to both the map and the list.
            LocationListView.InputEvent.ShowDirectionInputEvent(
                direction
            )
        }

        else -> null
    }
}

/**
 * The when covers both toolbar events and null without an else, so a new ToolbarEvent case needs a
 * branch here.
 */
val toolBarEventToOutput: ToolbarView.ToolbarEvent?.() -> LocationSelectController.LocationSelectEvent? = {
    when (this) {
        // The navigation icon maps straight to the controller's back navigation and never passes
        // through the store.
        ToolbarView.ToolbarEvent.NavigationClicked -> LocationSelectController.LocationSelectEvent.NavigateBack
        ToolbarView.ToolbarEvent.MenuIconClicked -> LocationSelectController.LocationSelectEvent.CampusSelected
        null -> null
    }
}
