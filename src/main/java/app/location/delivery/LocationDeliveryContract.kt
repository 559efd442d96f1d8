/*
 * Declares the message types for the delivery-location screen: a sealed set of input events, one
 * immutable state snapshot, a sealed set of output effects and a separate sealed set of screen
 * results. None of it holds logic or mutable state. Every type is either a payload-free singleton
 * object or a data class whose constructor fields fix what the message carries. Because each group
 * is a sealed class, a `when` over it can be checked for exhaustiveness, so adding a subclass
 * obliges every exhaustive `when` over that group to handle it. The groups reuse shared UI models
 * such as DeliveryAddress, Location and PlaceDetails rather than defining their own.
 */
package app.location.delivery

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.adapter.PredictionItem.AddressSuggestion
import app.orders.OrderEvent

/**
 * Binds the event, state and effect types below as the type arguments of ViewModelContract.
 * ScreenResult is not one of them, so it is used outside that generic signature.
 */
interface LocationDeliveryContract : ViewModelContract<LocationDeliveryContract.LocationDeliveryEvent, LocationDeliveryContract.LocationDeliveryState, LocationDeliveryContract.LocationDeliveryEffect> {

    /**
     * Each subclass is either an object, compared by identity and carrying no data, or a data
     * class whose equals, hashCode and copy come from its constructor properties, so two events
     * built from equal arguments compare equal.
     */
    sealed class LocationDeliveryEvent {
        data class OnViewCreatedEvent(val flowData: LocationDeliveryFragment.LocationDeliveryFlowData) : LocationDeliveryEvent()
        /**
         * PermissionCheckedEvent and OnGetCurrentUserLocationEvent carry the same two flags with
         * no defaults, so only the subclass type tells a `when` which one arrived, and both flags
         * must always be supplied.
         */
        data class PermissionCheckedEvent(val isGranted: Boolean, val isLocationEnabled: Boolean) : LocationDeliveryEvent()
        /**
         * deliveryAddressId is nullable here, while OnMenuItemAddedToBasketEffect requires a
         * non-null Int, so a null id cannot be passed unchanged from this event into that effect.
         */
        data class AddMenuItemToBasketEvent(val menuItem: MenuItem, val restaurantId: Int, val orderType: OrderType, val deliveryAddressId: Int?) : LocationDeliveryEvent()
        data class AddOrderMenuItemBasketEvent(val orderMenuItem: OrderMenuItemResponse, val location: Location, val orderType: OrderType, val deliveryAddressId: Int?) : LocationDeliveryEvent()
        /**
         * Unlike the two basket events above, this one requires a non-null delivery address id and
         * carries neither an order type nor a menu item.
         */
        data class AddOrderItemBasketEvent(val deliveryAddressId: Int, val location: Location) : LocationDeliveryEvent()
        object BackPressedEvent : LocationDeliveryEvent()

        object ConfirmMapLocationEvent : LocationDeliveryEvent()
        object ConfirmRemoveAddressEvent : LocationDeliveryEvent()
        object ClearSearchEvent : LocationDeliveryEvent()
        data class OnUserConfirmedDeliveryAddressRemoveEvent(val id: Int) : LocationDeliveryEvent()
        object ReloadAddressesEvent: LocationDeliveryEvent()
        data class ChangeFavouriteEvent(val location: Location) : LocationDeliveryEvent()
        data class ShowLocationInfoEvent(val location: Location) : LocationDeliveryEvent()
        object ConfirmLocationEvent : LocationDeliveryEvent()
        data class RemoveFilterEvent(val filter: LocationFilter) : LocationDeliveryEvent()
        data class OnAddAddressToCustomerEvent(val details: DeliveryAddress) : LocationDeliveryEvent()
        /**
         * The payload is typed to OrderEvent.IndexedEvent, so the compiler checks what it holds,
         * unlike ScreenEvent further down, which accepts Any?.
         */
        data class ScreenEventInput(val screenEvent: OrderEvent.IndexedEvent) : LocationDeliveryEvent()
        object RetryEvent : LocationDeliveryEvent()
        data class OnPlaceSelectedEvent(val placeId: String) : LocationDeliveryEvent()
        /**
         * Carries only the permission flag, without the isLocationEnabled flag that the two other
         * permission-related events hold.
         */
        data class OnCustomerCurrentPlaceEvent(val isGranted: Boolean) : LocationDeliveryEvent()
        data class OnDeliveryAddressConfirmedEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnGetCurrentUserLocationEvent(val isGranted: Boolean, val isLocationEnabled: Boolean) : LocationDeliveryEvent()
        data class OnChangeAddressStreetEvent(val deliveryAddress: DeliveryAddress?) : LocationDeliveryEvent()
        object StartSearchEvent : LocationDeliveryEvent()
        object CloseSearchEvent : LocationDeliveryEvent()
        data class OnGetPlaceAddressEvent(val latLng: LatLng) : LocationDeliveryEvent()
        data class OnGetUserCurrentPlaceAddressEvent(val latLng: LatLng) : LocationDeliveryEvent()
        data class OnConfirmPlacesNearbyEvent(val details: PlaceDetails) : LocationDeliveryEvent()
        data class OnLocationSelectedEvent(val location: Location) : LocationDeliveryEvent()
        object GoBackEvent : LocationDeliveryEvent()
        data class OnSearchQueryEvent(val query: String) : LocationDeliveryEvent()
        data class OnSelectDeliveryCustomerAddressEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnEditDeliveryCustomerAddressEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnDeliveryAddressEditedEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnDeleteCustomerAddressEvent(val id: Int) : LocationDeliveryEvent()
        data class OnSearchBarTextChangedEvent(val query: String) : LocationDeliveryEvent()
        object CallMessageSelectedEvent : LocationDeliveryEvent()
        object ChangeCancelIconToTransparentEvent : LocationDeliveryEvent()
        object CloseEvent : LocationDeliveryEvent()
        object DeclineItemAddedReorderEvent : LocationDeliveryEvent()
        object DisableLocationMessageEvent : LocationDeliveryEvent()
        object DismissScreenEvent : LocationDeliveryEvent()
        object HideLocationMessageEvent : LocationDeliveryEvent()
        object ItemAddedReorderEvent : LocationDeliveryEvent()
        object OnEditDeliveryAddressEvent : LocationDeliveryEvent()
        object RequestLocationPermissionEvent : LocationDeliveryEvent()
        object SignInEvent : LocationDeliveryEvent()
        data class ConfirmDeliveryAddressRemoveEvent(val id: Int) : LocationDeliveryEvent()
        data class FindLocationEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnAddressSelectedEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnCallToInfoEvent(val location: Location) : LocationDeliveryEvent()
        data class OnCancelEditingDeliveryAddressEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
        data class OnChangeFavouriteLocationEvent(val location: Location) : LocationDeliveryEvent()
        data class ReorderLocationSelectedEvent(val location: Location, val deliveryAddressId: Int) : LocationDeliveryEvent()
        /**
         * screenEvent is typed Any?, so it may hold any value including null, and a receiver has
         * to test its runtime type before using it.
         */
        data class ScreenEvent(val screenEvent: Any?) : LocationDeliveryEvent()
        data class SearchLocationForPlaceEvent(val placeDetails: PlaceDetails) : LocationDeliveryEvent()
        data class ShowDeliveryDetailsEvent(val deliveryAddress: DeliveryAddress) : LocationDeliveryEvent()
    }

    /**
     * Every property is a constructor parameter without a default, so each construction must
     * supply all eleven values; a changed state can be derived with the generated copy, which
     * replaces only the named fields. selectedPlaceDetails, customer and deliveryAddressId are
     * nullable, while the two lists are not, so having no addresses or locations is expressed as
     * an empty list rather than null.
     */
    data class LocationDeliveryState(
        val isLoading: Boolean,
        val screenStateType: LocationDeliveryView.ScreenStateType,
        val selectedPlaceDetails: PlaceDetails?,
        val showMsg: Boolean,
        val messageType: LocationMessagesView.MessageType,
        val customer: Customer?,
        val deliveryAddresses: List<DeliveryAddress>,
        val isNoAddressesViewShown: Boolean,
        val locationsToChoose: List<Location>,
        val displayBrandLogo: Boolean,
        val deliveryAddressId: Int?,
    )

    /**
     * Effects hold no reference to the state; any effect that needs data carries it in its own
     * fields, for example MoveMapEffect's target LatLng or ErrorEffect's non-null message text.
     */
    sealed class LocationDeliveryEffect {
        object NavigateBackEffect : LocationDeliveryEffect()
        data class ErrorEffect(val message: String) : LocationDeliveryEffect()
        data class ShowSearchSuggestionsEffect(val suggestions: List<AddressSuggestion>) : LocationDeliveryEffect()
        object ShowLoadingEffect : LocationDeliveryEffect()
        object HideLoadingEffect : LocationDeliveryEffect()
        object RequestLocationPermissionEffect : LocationDeliveryEffect()
        object ShowCurrentLocationEffect : LocationDeliveryEffect()
        data class ShowDeliveryAddressDetailsEffect(val deliveryAddress: DeliveryAddress) : LocationDeliveryEffect()
        object ShowLocationPermissionDeniedEffect : LocationDeliveryEffect()
        data class EditDeliveryAddressDetailsEffect(val deliveryAddress: DeliveryAddress) : LocationDeliveryEffect()
        /**
         * location is nullable here, whereas the two nearest-location effects below require both a
         * non-null id and a non-null Location.
         */
        data class ShowLocationMenuEffect(val deliveryAddressId: Int, val location: Location?) : LocationDeliveryEffect()
        object CloseScreenEffect : LocationDeliveryEffect()
        /**
         * Removal is expressed as a Boolean field rather than as two separate objects, so a
         * receiver has to branch on shouldRemove's value.
         */
        data class RemoveMarkerEffect(val shouldRemove: Boolean) : LocationDeliveryEffect()
        data class ShowLocationDetailsEffect(val location: Location) : LocationDeliveryEffect()
        object RefreshAddressesEffect : LocationDeliveryEffect()
        object ShowEmptyStateEffect: LocationDeliveryEffect()
        object ShowMapEffect : LocationDeliveryEffect()
        data class MoveMapEffect(val to: LatLng) : LocationDeliveryEffect()
        data class AddressAddedEffect(val deliveryAddress: DeliveryAddress) : LocationDeliveryEffect()
        data class NeededSignUpEffect(val skipMessage: Boolean) : LocationDeliveryEffect()
        /**
         * All three fields are non-null, so building this effect needs an already resolved Int id
         * and a concrete OrderType.
         */
        data class OnMenuItemAddedToBasketEffect(val restaurantId: Int, val deliveryAddressId: Int, val orderType: OrderType) : LocationDeliveryEffect()
        data class OnNearestDeliveryLocationFindForReturnEffect(val deliveryAddressId: Int, val location: Location) : LocationDeliveryEffect()
        data class OnNearestDeliveryLocationFindForReorderEffect(val deliveryAddressId: Int, val location: Location) : LocationDeliveryEffect()
        data class AskToConfirmDeliveryAddressRemoveEffect(val id: Int) : LocationDeliveryEffect()
        object ShowSearchEffect : LocationDeliveryEffect()
        /**
         * ShowLocationsToChooseEffect and UpdateLocationForSelectionEffect have identical fields,
         * so only the subclass distinguishes them; their list and Boolean have the same types as
         * the state's locationsToChoose and displayBrandLogo.
         */
        data class ShowLocationsToChooseEffect(val locations: List<Location>, val displayLogo: Boolean) : LocationDeliveryEffect()
        data class UpdateLocationForSelectionEffect(val locations: List<Location>, val displayLogo: Boolean) : LocationDeliveryEffect()
        object ClearMapEffect : LocationDeliveryEffect()
    }

    /**
     * Most results are payload-free objects. Those with data reuse field shapes found elsewhere in
     * this contract; for example, NearestLocationDeliveryReturnResult has the same two fields as
     * OnNearestDeliveryLocationFindForReturnEffect.
     */
    sealed class ScreenResult {
        object GoBackResult : ScreenResult()
        data class LocationInfoResult(val location: Location) : ScreenResult()
        object DismissResult : ScreenResult()
        object ReturnToMapResult : ScreenResult()
        object RemovedResult : ScreenResult()
        object CancelResult : ScreenResult()
        object ConfirmResult : ScreenResult()
        object NoChangeResult : ScreenResult()
        object ExitResult : ScreenResult()
        object SelectionClearedResult: ScreenResult()
        object SearchFinishedResult: ScreenResult()
        /**
         * Holds a value of the same type as LocationDeliveryState.screenStateType together with a
         * clearMap flag, so one result carries both a screen mode and a map-clearing choice.
         */
        data class UpdateScreenWithSearchQueryResult(val updateScreenStateType: LocationDeliveryView.ScreenStateType, val clearMap: Boolean) : ScreenResult()
        data class NearestLocationDeliveryReturnResult(val deliveryAddressId: Int, val location: Location) : ScreenResult()
        data class NearestLocationDeliveryReorderResult(val deliveryAddressId: Int, val location: Location) : ScreenResult()
        data class DeliveryAddressEditedResult(val deliveryAddress: DeliveryAddress) : ScreenResult()
        /**
         * Among the back-related results, only this one carries data; GoBackResult, ExitResult and
         * DismissResult are bare objects, so shouldClose is the sole input a receiver gets from
         * it.
         */
        data class BackPressedResult(val shouldClose: Boolean) : ScreenResult()
        /**
         * Carries the full DeliveryAddress rather than just its id, matching the payload of
         * OnCancelEditingDeliveryAddressEvent.
         */
        data class CancelEditingDeliveryAddressResult(val deliveryAddress: DeliveryAddress) : ScreenResult()
        object HideLocationMessageResult : ScreenResult()
        object LocationMessageDisabledResult : ScreenResult()
        object LocationSettingsResult : ScreenResult()
        object RequestLocationPermissionResult : ScreenResult()

    }
}
