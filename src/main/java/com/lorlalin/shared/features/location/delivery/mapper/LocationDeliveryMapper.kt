/*
 * Translates messages between the location-delivery store, its controller, its screen view and
 * that view's sub-views (address list, address details, empty state, map search and messages),
 * using function-typed vals whose receiver is the value to convert. Store effects split across two
 * mappers, one for the controller and one for the view, and view effects then split again towards
 * the details and map-search sub-views. Events run the other way: each sub-view event becomes a
 * view event, and view or controller events become store events. Store state becomes view state,
 * which is narrowed again for the map-search and message sub-views. The mappers keep no state, so
 * they can be called in any order.
 */
package com.lorlalin.shared.features.location.delivery.mapper

import com.lorlalin.shared.features.location.delivery.controller.LocationDeliveryController
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.address_empty.DeliveryAddressEmptyView
import com.lorlalin.shared.features.location.delivery.view.address_list.DeliveryAddressListView
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import app.location.delivery.LocationDeliveryContract

/**
 * Converts a store effect into the controller's effect type, or null when the controller is not
 * meant to receive it; a null receiver also yields null. It is a lambda with a nullable receiver,
 * so it can be invoked as effect.locationDeliveryStoreEffectToLocationDeliveryControllerOutput()
 * even on a null effect. The when is used as a value and has no else branch, so adding a new store
 * effect subtype stops compilation until a branch is added here and in the view mapper below.
 * Data-carrying effects copy their fields across one to one.
 */
val locationDeliveryStoreEffectToLocationDeliveryControllerOutput: LocationDeliveryContract.LocationDeliveryEffect?.() -> LocationDeliveryController.LocationDeliveryEffect? =
    {
        when (this) {
            // Parameterless effects are matched by equality against the single instance, while
            // effects that carry data are matched with is and read through the smart-cast this.
            LocationDeliveryContract.LocationDeliveryEffect.RequestLocationPermissionEffect -> LocationDeliveryController.LocationDeliveryEffect.HideEffect
            LocationDeliveryContract.LocationDeliveryEffect.ShowSearchEffect -> LocationDeliveryController.LocationDeliveryEffect.ShowLoadingEffect
            LocationDeliveryContract.LocationDeliveryEffect.CloseScreenEffect -> LocationDeliveryController.LocationDeliveryEffect.OpenEffect
            is LocationDeliveryContract.LocationDeliveryEffect.ErrorEffect -> LocationDeliveryController.LocationDeliveryEffect.ErrorEffect(this.message)
            LocationDeliveryContract.LocationDeliveryEffect.HideLoadingEffect -> LocationDeliveryController.LocationDeliveryEffect.ReloadEffect
            LocationDeliveryContract.LocationDeliveryEffect.NavigateBackEffect -> LocationDeliveryController.LocationDeliveryEffect.RefreshEffect
            // Effects returning null here are the ones the view mapper below turns into view
            // effects. Together the two mappers cover every store effect, and
            // ShowDeliveryAddressDetailsEffect is the only one that reaches both the controller
            // and the view.
            LocationDeliveryContract.LocationDeliveryEffect.ShowEmptyStateEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.ShowMapEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.ShowLocationPermissionDeniedEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.RefreshAddressesEffect -> LocationDeliveryController.LocationDeliveryEffect.ClearEffect
            LocationDeliveryContract.LocationDeliveryEffect.ClearMapEffect -> LocationDeliveryController.LocationDeliveryEffect.CloseEffect
            LocationDeliveryContract.LocationDeliveryEffect.ShowCurrentLocationEffect -> LocationDeliveryController.LocationDeliveryEffect.FinishEffect
            is LocationDeliveryContract.LocationDeliveryEffect.AskToConfirmDeliveryAddressRemoveEffect -> LocationDeliveryController.LocationDeliveryEffect.AskToConfirmAddressRemoveEffect(
                this.id
            )
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationMenuEffect -> LocationDeliveryController.LocationDeliveryEffect.OnNearestLocationFindEffect(
                this.deliveryAddressId,
                this.location
            )
            is LocationDeliveryContract.LocationDeliveryEffect.OnMenuItemAddedToBasketEffect -> LocationDeliveryController.LocationDeliveryEffect.OnMenuItemAddedToBasketEffect(
                this.restaurantId,
                this.deliveryAddressId,
                this.orderType
            )
            is LocationDeliveryContract.LocationDeliveryEffect.OnNearestDeliveryLocationFindForReorderEffect -> LocationDeliveryController.LocationDeliveryEffect.AddItemToReorderEffect(
                this.deliveryAddressId,
                this.location
            )
            is LocationDeliveryContract.LocationDeliveryEffect.OnNearestDeliveryLocationFindForReturnEffect -> LocationDeliveryController.LocationDeliveryEffect.ReturnDeliveryLocationEffect(
                this.deliveryAddressId,
                this.location
            )
            is LocationDeliveryContract.LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect -> LocationDeliveryController.LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect(
                this.deliveryAddress
            )
            is LocationDeliveryContract.LocationDeliveryEffect.EditDeliveryAddressDetailsEffect -> LocationDeliveryController.LocationDeliveryEffect.EditDeliveryAddressDetailsEffect(
                this.deliveryAddress
            )
            is LocationDeliveryContract.LocationDeliveryEffect.NeededSignUpEffect -> LocationDeliveryController.LocationDeliveryEffect.NeededSignUpEffect(this.skipMessage)
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationDetailsEffect -> LocationDeliveryController.LocationDeliveryEffect.ShowLocationDetailsEffect(
                this.location
            )
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationsToChooseEffect -> LocationDeliveryController.LocationDeliveryEffect.ShowLocationsToChooseEffect(
                this.locations,
                this.displayLogo
            )
            is LocationDeliveryContract.LocationDeliveryEffect.UpdateLocationForSelectionEffect -> LocationDeliveryController.LocationDeliveryEffect.UpdateLocationForSelectionEffect(
                this.locations,
                this.displayLogo
            )
            is LocationDeliveryContract.LocationDeliveryEffect.ShowSearchSuggestionsEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.AddressAddedEffect -> null
            // ShowLoadingEffect reaches the view as HideKeyboardEffect, so here it is deliberately
            // dropped for the controller.
            LocationDeliveryContract.LocationDeliveryEffect.ShowLoadingEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.MoveMapEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.RemoveMarkerEffect -> null
            // A null effect from the store is passed through as null, which means nothing is sent
            // to the controller.
            null -> null
        }
    }

/**
 * Converts an event raised by the controller into a store event, with null in and null out, so
 * callers can pass an optional event straight through. The existing comments mark the two branches
 * whose target name differs from the source name because the view model only handles the target
 * name. As with the effect mapper, there is no else branch, so every controller event subtype must
 * be listed here.
 */
val locationDeliveryControllerInputToLocationDeliveryStoreEvent: LocationDeliveryController.LocationDeliveryEvent?.() -> LocationDeliveryContract.LocationDeliveryEvent? =
    {
        when (this) {
            // Parameterless controller events such as ResetEvent and RetryEvent carry no data, so
            // the store receives only the singleton event it is mapped to.
            LocationDeliveryController.LocationDeliveryEvent.ResetEvent -> LocationDeliveryContract.LocationDeliveryEvent.ConfirmMapLocationEvent
            LocationDeliveryController.LocationDeliveryEvent.RetryEvent -> LocationDeliveryContract.LocationDeliveryEvent.StartSearchEvent
            is LocationDeliveryController.LocationDeliveryEvent.PermissionCheckedEvent -> LocationDeliveryContract.LocationDeliveryEvent.PermissionCheckedEvent(
                this.isGranted,
                this.isLocationEnabled
            )
            is LocationDeliveryController.LocationDeliveryEvent.OnViewCreatedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnViewCreatedEvent(
                this.flowData
            )

            is LocationDeliveryController.LocationDeliveryEvent.AddMenuItemToBasketEvent -> LocationDeliveryContract.LocationDeliveryEvent.AddMenuItemToBasketEvent(this.menuItem, this.restaurantId, this.orderType, this.deliveryAddressId)
            is LocationDeliveryController.LocationDeliveryEvent.AddOrderMenuItemBasketEvent -> LocationDeliveryContract.LocationDeliveryEvent.AddOrderMenuItemBasketEvent(this.orderMenuItem, this.location, this.orderType, this.deliveryAddressId)
            is LocationDeliveryController.LocationDeliveryEvent.AddOrderItemBasketEvent -> LocationDeliveryContract.LocationDeliveryEvent.AddOrderItemBasketEvent(
                this.deliveryAddressId,
                this.location
            )
            is LocationDeliveryController.LocationDeliveryEvent.OnDeliveryAddressEditedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnDeliveryAddressEditedEvent(
                this.deliveryAddress
            )
            is LocationDeliveryController.LocationDeliveryEvent.OnDeliveryAddressConfirmedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnDeliveryAddressConfirmedEvent(
                this.deliveryAddress
            )
            // The view model deletes the address on ConfirmDeliveryAddressRemoveEvent (it has no branch for this event's own name).
            is LocationDeliveryController.LocationDeliveryEvent.OnUserConfirmedDeliveryAddressRemoveEvent -> LocationDeliveryContract.LocationDeliveryEvent.ConfirmDeliveryAddressRemoveEvent(
                this.id
            )
            // The view model changes a location's favourite flag on OnChangeFavouriteLocationEvent (it has no branch for this event's own name).
            is LocationDeliveryController.LocationDeliveryEvent.ChangeFavouriteEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnChangeFavouriteLocationEvent(
                this.location
            )
            is LocationDeliveryController.LocationDeliveryEvent.ShowLocationInfoEvent -> LocationDeliveryContract.LocationDeliveryEvent.ShowLocationInfoEvent(
                this.location
            )
            is LocationDeliveryController.LocationDeliveryEvent.OnLocationSelectedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnLocationSelectedEvent(
                this.location
            )
            // NoDataEvent carries no payload, so the store gets the bare ClearSearchEvent
            // singleton.
            LocationDeliveryController.LocationDeliveryEvent.NoDataEvent -> LocationDeliveryContract.LocationDeliveryEvent.ClearSearchEvent
            null -> null
        }
    }

/**
 * Converts an event of the screen view into a store event. Most sub-view events reach this mapper
 * after first passing through one of the sub-view mappers further down. For example, a map-search
 * SearchQueryEvent(query) becomes OnSearchQueryEvent(query) there, and here becomes the store's
 * OnSearchQueryEvent(query). Null is checked first and maps to null.
 */
val locationDeliveryViewOutputToLocationDeliveryStoreEvent: LocationDeliveryView.Event?.() -> LocationDeliveryContract.LocationDeliveryEvent? =
    {
        when (this) {
            null -> null
            is LocationDeliveryView.Event.OnSearchBarTextChangedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnSearchBarTextChangedEvent(
                this.query
            )

            is LocationDeliveryView.Event.OnSearchQueryEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnSearchQueryEvent(
                this.query
            )

            // Two different user actions end here: the address list's OnAddNewAddressEvent and the
            // empty view's AddAddressClickedEvent both map to OnCloseClickedEvent, and so both
            // reach the store as GoBackEvent.
            LocationDeliveryView.Event.OnCloseClickedEvent -> LocationDeliveryContract.LocationDeliveryEvent.GoBackEvent
            is LocationDeliveryView.Event.OnPlaceSelectedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnPlaceSelectedEvent(
                this.placeId
            )

            is LocationDeliveryView.Event.OnGetPlaceAddressEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnGetPlaceAddressEvent(
                this.latLng
            )

            is LocationDeliveryView.Event.OnCustomerCurrentPlaceEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnCustomerCurrentPlaceEvent(
                this.isGranted
            )

            is LocationDeliveryView.Event.OnGetCurrentUserLocationEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnGetCurrentUserLocationEvent(
                this.isGranted, this.isLocationEnabled
            )

            is LocationDeliveryView.Event.OnConfirmPlacesNearbyEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnConfirmPlacesNearbyEvent(
                this.details
            )

            is LocationDeliveryView.Event.OnAddAddressToCustomerEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnAddAddressToCustomerEvent(
                this.details
            )

            is LocationDeliveryView.Event.OnDeleteCustomerAddressEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnDeleteCustomerAddressEvent(
                this.id
            )

            // The view model looks up the location that delivers to a chosen address on OnAddressSelectedEvent (it has no branch for this event's own name).
            is LocationDeliveryView.Event.OnSelectDeliveryCustomerAddressEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnAddressSelectedEvent(
                this.deliveryAddress
            )

            // The view model opens the address editor on ShowDeliveryDetailsEvent (it has no branch for the edit event's own name).
            is LocationDeliveryView.Event.OnEditDeliveryCustomerAddressEvent -> LocationDeliveryContract.LocationDeliveryEvent.ShowDeliveryDetailsEvent(
                this.deliveryAddress
            )

            is LocationDeliveryView.Event.OnChangeAddressStreetEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnChangeAddressStreetEvent(
                this.details
            )

            is LocationDeliveryView.Event.OnDeliveryAddressConfirmedEvent -> LocationDeliveryContract.LocationDeliveryEvent.OnDeliveryAddressConfirmedEvent(
                this.deliveryAddress
            )

            // Reached from the messages view: DismissEvent becomes OnMapReadyEvent, which the
            // store receives as CloseSearchEvent.
            LocationDeliveryView.Event.OnMapReadyEvent -> LocationDeliveryContract.LocationDeliveryEvent.CloseSearchEvent
            is LocationDeliveryView.Event.RemoveFilterEvent -> LocationDeliveryContract.LocationDeliveryEvent.RemoveFilterEvent(this.filter)
            // Reached from the messages view's CloseEvent, so closing a message reaches the store
            // as BackPressedEvent.
            LocationDeliveryView.Event.OnBackClickedEvent -> LocationDeliveryContract.LocationDeliveryEvent.BackPressedEvent
            is LocationDeliveryView.Event.ScreenEventOutput -> LocationDeliveryContract.LocationDeliveryEvent.ScreenEvent(null)
            // The parameterless events from here down are all produced by the messages mapper. For
            // example, RefreshEvent becomes OnRefreshEvent there, and ReloadAddressesEvent here.
            LocationDeliveryView.Event.OnRefreshEvent -> LocationDeliveryContract.LocationDeliveryEvent.ReloadAddressesEvent
            // Trace: the messages view's ShowListEvent becomes OnScreenResumedEvent, and the store
            // receives RetryEvent.
            LocationDeliveryView.Event.OnScreenResumedEvent -> LocationDeliveryContract.LocationDeliveryEvent.RetryEvent
            // Trace: the messages view's ViewAllEvent becomes OnRetryEvent, and the store receives
            // ConfirmLocationEvent.
            LocationDeliveryView.Event.OnRetryEvent -> LocationDeliveryContract.LocationDeliveryEvent.ConfirmLocationEvent
            // Trace: the messages view's CampusActionEvent becomes OnConfirmAddressClickedEvent,
            // and the store receives ConfirmRemoveAddressEvent.
            LocationDeliveryView.Event.OnConfirmAddressClickedEvent -> LocationDeliveryContract.LocationDeliveryEvent.ConfirmRemoveAddressEvent
        }
    }

/**
 * Builds the screen view state from the store state, copying most fields directly. The exception
 * is showMsg, which is only true when the store asks for a message and the screen is on the MAP
 * state. For example, showMsg = true with any other screenStateType yields false. Because the
 * map-search state below copies showMsg from this view state, map search sees a message only on
 * the MAP screen. Unlike the other mappers, the receiver here is not nullable, so a state must
 * always be present.
 */
val locationDeliveryStoreViewStateToLocationDeliveryViewState: LocationDeliveryContract.LocationDeliveryState.() -> LocationDeliveryView.LocationDeliveryViewState =
    {
        LocationDeliveryView.LocationDeliveryViewState(
            isLoading = this.isLoading,
            screenStateType = this.screenStateType,
            selectedPlaceDetails = this.selectedPlaceDetails,
            showMsg = this.showMsg && this.screenStateType == LocationDeliveryView.ScreenStateType.MAP,
            messageType = this.messageType,
            customer = this.customer,
            deliveryAddresses = this.deliveryAddresses
        )
    }

/**
 * Converts a store effect into a view effect, or null when the view is not meant to receive it.
 * Its null branches are the effects the controller mapper above forwards, except
 * ShowDeliveryAddressDetailsEffect, which goes to both. The view effect produced here is then
 * passed to the details and map-search mappers further down. For example, a store
 * MoveMapEffect(to) becomes view MoveMapEffect(to) and then map-search MoveMapEffect(to).
 */
val locationDeliveryStoreEffectToLocationDeliveryViewInput: LocationDeliveryContract.LocationDeliveryEffect?.() -> LocationDeliveryView.Effect? =
    {
        when (this) {
            is LocationDeliveryContract.LocationDeliveryEffect.ShowSearchSuggestionsEffect -> LocationDeliveryView.Effect.ShowSearchSuggestionsEffect(
                this.suggestions
            )
            // Trace: ShowEmptyStateEffect becomes the view's ShowLoadingEffect, which map search
            // receives as NoneEffect and the details sub-view does not receive at all.
            LocationDeliveryContract.LocationDeliveryEffect.ShowEmptyStateEffect -> LocationDeliveryView.Effect.ShowLoadingEffect
            // Trace: the store's ShowLoadingEffect becomes HideKeyboardEffect, which the details
            // sub-view receives as OnBackClicked and map search ignores.
            LocationDeliveryContract.LocationDeliveryEffect.ShowLoadingEffect -> LocationDeliveryView.Effect.HideKeyboardEffect
            is LocationDeliveryContract.LocationDeliveryEffect.AddressAddedEffect -> LocationDeliveryView.Effect.AddressAddedEffect(
                this.deliveryAddress
            )
            is LocationDeliveryContract.LocationDeliveryEffect.ShowDeliveryAddressDetailsEffect -> LocationDeliveryView.Effect.ShowDeliveryAddressDetailsEffect(
                this.deliveryAddress
            )
            // Trace: ShowMapEffect becomes ShowErrorEffect, which the details sub-view receives as
            // OnSaveClicked and map search ignores.
            LocationDeliveryContract.LocationDeliveryEffect.ShowMapEffect -> LocationDeliveryView.Effect.ShowErrorEffect
            is LocationDeliveryContract.LocationDeliveryEffect.MoveMapEffect -> LocationDeliveryView.Effect.MoveMapEffect(
                this.to
            )
            is LocationDeliveryContract.LocationDeliveryEffect.RemoveMarkerEffect -> LocationDeliveryView.Effect.RemoveMarkerEffect(
                this.shouldRemove
            )
            // From here down, the effects that return null are the ones handled through the
            // controller mapper instead. All of them are listed explicitly, because the when has
            // no else branch.
            LocationDeliveryContract.LocationDeliveryEffect.RequestLocationPermissionEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.CloseScreenEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.ErrorEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.HideLoadingEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.NavigateBackEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.OnNearestDeliveryLocationFindForReorderEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.OnMenuItemAddedToBasketEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.AskToConfirmDeliveryAddressRemoveEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationMenuEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.ShowSearchEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.RefreshAddressesEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationPermissionDeniedEffect -> LocationDeliveryView.Effect.ShowLocationPermissionDeniedEffect
            LocationDeliveryContract.LocationDeliveryEffect.ClearMapEffect -> null
            LocationDeliveryContract.LocationDeliveryEffect.ShowCurrentLocationEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.OnNearestDeliveryLocationFindForReturnEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.EditDeliveryAddressDetailsEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.NeededSignUpEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationsToChooseEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.UpdateLocationForSelectionEffect -> null
            is LocationDeliveryContract.LocationDeliveryEffect.ShowLocationDetailsEffect -> null
            // A null effect from the store yields no view effect.
            null -> null
        }
    }

/**
 * Lifts an event from the address list into a screen view event. The return type is not nullable,
 * so every list event reaches the screen view. From there the view mapper above turns it into a
 * store event; for example, OnDeleteCustomerAddressEvent(id) ends up as the store's
 * OnDeleteCustomerAddressEvent(id).
 */
val deliveryAddressListViewOutPutToLocationDeliveryViewOutput: DeliveryAddressListView.DeliveryAddressListViewOutput.() -> LocationDeliveryView.Event =
    {
        when (this) {
            // Adding a new address from the list is sent up as OnCloseClickedEvent, the same view
            // event the empty view uses, and it reaches the store as GoBackEvent.
            DeliveryAddressListView.DeliveryAddressListViewOutput.OnAddNewAddressEvent -> LocationDeliveryView.Event.OnCloseClickedEvent
            is DeliveryAddressListView.DeliveryAddressListViewOutput.OnEditCustomerAddressEvent -> LocationDeliveryView.Event.OnEditDeliveryCustomerAddressEvent(
                this.deliveryAddress
            )

            is DeliveryAddressListView.DeliveryAddressListViewOutput.OnDeleteCustomerAddressEvent -> LocationDeliveryView.Event.OnDeleteCustomerAddressEvent(
                this.id
            )

            is DeliveryAddressListView.DeliveryAddressListViewOutput.OnSelectDeliveryCustomerAddressEvent -> LocationDeliveryView.Event.OnSelectDeliveryCustomerAddressEvent(
                this.deliveryAddress
            )
        }
    }

/**
 * Lifts the two address-details events into screen view events, carrying the details object
 * through unchanged. They then reach the store as OnAddAddressToCustomerEvent and
 * OnChangeAddressStreetEvent.
 */
val deliveryAddressDetailsViewOutputToLocationDeliveryViewOutput: DeliveryAddressDetailsContract.Event.() -> LocationDeliveryView.Event =
    {
        when (this) {
            is DeliveryAddressDetailsContract.Event.AddAddressToCustomerEvent -> LocationDeliveryView.Event.OnAddAddressToCustomerEvent(
                this.details
            )

            is DeliveryAddressDetailsContract.Event.ChangeAddressStreetEvent -> LocationDeliveryView.Event.OnChangeAddressStreetEvent(
                this.details
            )
        }
    }

/**
 * Picks, out of the screen view's effects, the ones the address-details sub-view reacts to. Any
 * other effect yields null. The when lists every view effect with no else branch, so a new view
 * effect must be placed here as well as in the map-search mapper.
 */
val locationDeliveryViewInputToDeliveryAddressDetailsViewInput: LocationDeliveryView.Effect.() -> DeliveryAddressDetailsContract.Input? =
    {
        when (this) {
            // Trace from the store: ShowMapEffect becomes ShowErrorEffect in the view mapper,
            // which arrives here as OnSaveClicked.
            LocationDeliveryView.Effect.ShowErrorEffect -> DeliveryAddressDetailsContract.Input.OnSaveClicked
            // A single branch may list several singleton effects separated by commas when they
            // share a result; both of these give the details sub-view nothing.
            LocationDeliveryView.Effect.NavigateBackEffect, LocationDeliveryView.Effect.ShowMapEffect -> null
            // Trace from the store: ShowLoadingEffect becomes HideKeyboardEffect in the view
            // mapper, which arrives here as OnBackClicked.
            LocationDeliveryView.Effect.HideKeyboardEffect -> DeliveryAddressDetailsContract.Input.OnBackClicked
            is LocationDeliveryView.Effect.MoveMapEffect -> null
            // The effects from here down belong to map search or to the screen itself, so the
            // details sub-view gets nothing.
            LocationDeliveryView.Effect.ShowLocationPermissionDeniedEffect -> null
            is LocationDeliveryView.Effect.ShowDeliveryAddressDetailsEffect -> null
            is LocationDeliveryView.Effect.ShowSearchSuggestionsEffect -> null
            LocationDeliveryView.Effect.ShowLoadingEffect -> null
            is LocationDeliveryView.Effect.AddressAddedEffect -> null
            is LocationDeliveryView.Effect.RemoveMarkerEffect -> null
        }
    }

/**
 * Lifts every map-search event into the matching screen view event, field for field. The return
 * type is not nullable, so no map-search event is dropped. From there the view mapper above turns
 * each one into a store event; for example, PlaceSelectedEvent(placeId) ends up as the store's
 * OnPlaceSelectedEvent(placeId).
 */
val deliveryAddressMapSearchViewOutputToLocationDeliveryViewOutput: DeliveryAddressMapSearchContract.Event.() -> LocationDeliveryView.Event =
    {
        when (this) {
            is DeliveryAddressMapSearchContract.Event.ConfirmPlacesNearbyEvent -> LocationDeliveryView.Event.OnConfirmPlacesNearbyEvent(
                this.details
            )

            is DeliveryAddressMapSearchContract.Event.GetCurrentUserLocationEvent -> LocationDeliveryView.Event.OnGetCurrentUserLocationEvent(
                this.isGranted, this.isLocationEnabled
            )

            is DeliveryAddressMapSearchContract.Event.CustomerCurrentPlaceEvent -> LocationDeliveryView.Event.OnCustomerCurrentPlaceEvent(
                this.isGranted
            )

            is DeliveryAddressMapSearchContract.Event.GetPlaceAddressEvent -> LocationDeliveryView.Event.OnGetPlaceAddressEvent(
                this.latLng
            )

            is DeliveryAddressMapSearchContract.Event.PlaceSelectedEvent -> LocationDeliveryView.Event.OnPlaceSelectedEvent(
                this.placeId
            )

            is DeliveryAddressMapSearchContract.Event.SearchBarTextChangedEvent -> LocationDeliveryView.Event.OnSearchBarTextChangedEvent(
                this.query
            )

            is DeliveryAddressMapSearchContract.Event.SearchQueryEvent -> LocationDeliveryView.Event.OnSearchQueryEvent(
                this.query
            )

            is DeliveryAddressMapSearchContract.Event.ScreenEventOutput -> LocationDeliveryView.Event.ScreenEventOutput()
        }
    }

/**
 * Picks, out of the screen view's effects, the ones the map-search sub-view reacts to, which are
 * search suggestions, map moves, marker removal and NoneEffect. All other effects share the final
 * null branch.
 */
val locationDeliveryViewInputToDeliveryAddressMapSearchViewInput: LocationDeliveryView.Effect.() -> DeliveryAddressMapSearchContract.Effect? =
    {
        when (this) {
            is LocationDeliveryView.Effect.ShowSearchSuggestionsEffect -> DeliveryAddressMapSearchContract.Effect.ShowSearchSuggestionsEffect(
                this.suggestions
            )

            // A view ShowLoadingEffect, which comes from the store's ShowEmptyStateEffect, reaches
            // map search as NoneEffect rather than being filtered out as null.
            LocationDeliveryView.Effect.ShowLoadingEffect -> DeliveryAddressMapSearchContract.Effect.NoneEffect
            is LocationDeliveryView.Effect.MoveMapEffect -> DeliveryAddressMapSearchContract.Effect.MoveMapEffect(
                this.to
            )

            is LocationDeliveryView.Effect.RemoveMarkerEffect -> DeliveryAddressMapSearchContract.Effect.RemoveMarkerEffect(
                this.shouldRemove
            )

            // The details-related, permission, navigation and address-added effects all collapse
            // into one null branch, mixing singleton matches with is checks for the effects that
            // carry data.
            LocationDeliveryView.Effect.ShowErrorEffect,
            LocationDeliveryView.Effect.HideKeyboardEffect,
            LocationDeliveryView.Effect.NavigateBackEffect, LocationDeliveryView.Effect.ShowMapEffect,
            LocationDeliveryView.Effect.ShowLocationPermissionDeniedEffect,
            is LocationDeliveryView.Effect.ShowDeliveryAddressDetailsEffect,
            is LocationDeliveryView.Effect.AddressAddedEffect -> null
        }
    }

/**
 * Narrows the screen view state to the four fields map search uses. Loading, screen type and the
 * address list are not passed on. showMsg is already limited to the MAP screen by the
 * store-to-view state mapper.
 */
val locationDeliveryViewStateToDeliveryAddressMapSearchViewState: LocationDeliveryView.LocationDeliveryViewState.() -> DeliveryAddressMapSearchContract.DeliveryAddressMapSearchViewState =
    {
        DeliveryAddressMapSearchContract.DeliveryAddressMapSearchViewState(
            showMsg = this.showMsg,
            messageType = this.messageType,
            customer = this.customer,
            selectedPlaceDetails = this.selectedPlaceDetails
        )
    }

/**
 * The empty view's only event, adding an address, is sent up as OnCloseClickedEvent, and so
 * reaches the store as GoBackEvent, the same path as the list's add action.
 */
val deliveryAddressEmptyViewOutputToLocationDeliveryViewOutput: DeliveryAddressEmptyView.Event.() -> LocationDeliveryView.Event =
    {
        when (this) {
            DeliveryAddressEmptyView.Event.AddAddressClickedEvent -> LocationDeliveryView.Event.OnCloseClickedEvent
        }
    }

/**
 * Lifts each messages-view event into a screen view event. Every parameterless message event maps
 * to a singleton view event whose store translation is listed in the view mapper above.
 * RemoveFilterEvent keeps its filter all the way to the store's RemoveFilterEvent(filter).
 */
val deliveryAddressMessageViewOutputToLocationDeliveryViewOutput: LocationMessagesView.LocationEvent.() -> LocationDeliveryView.Event =
    {
        when (this) {
            LocationMessagesView.LocationEvent.CloseEvent -> LocationDeliveryView.Event.OnBackClickedEvent
            LocationMessagesView.LocationEvent.CampusActionEvent -> LocationDeliveryView.Event.OnConfirmAddressClickedEvent
            LocationMessagesView.LocationEvent.RefreshEvent -> LocationDeliveryView.Event.OnRefreshEvent
            LocationMessagesView.LocationEvent.ShowListEvent -> LocationDeliveryView.Event.OnScreenResumedEvent
            LocationMessagesView.LocationEvent.ViewAllEvent -> LocationDeliveryView.Event.OnRetryEvent
            is LocationMessagesView.LocationEvent.RemoveFilterEvent -> LocationDeliveryView.Event.RemoveFilterEvent(
                this.filter
            )

            // Dismissing a message goes up as OnMapReadyEvent, which the view mapper turns into
            // the store's CloseSearchEvent.
            LocationMessagesView.LocationEvent.DismissEvent -> LocationDeliveryView.Event.OnMapReadyEvent
        }
    }

/**
 * Builds the messages view state from the screen view state. Only messageType is taken, and
 * customerPosition is always set to null. messageType is passed whether or not showMsg is set.
 */
val locationDeliveryViewStateToDeliveryAddressMessageViewState: LocationDeliveryView.LocationDeliveryViewState.() -> LocationMessagesView.LocationState =
    {
        LocationMessagesView.LocationState(
            messageType = this.messageType,
            customerPosition = null
        )
    }
