/*
 * Declares the favorites screen's contract: its view state, the events the screen sends in, the
 * effects it gets back, and a set of standalone result types. FavoritesContract passes
 * FavoritesEvent, ViewState and FavoritesEffect as the three type arguments of ViewModelContract.
 * The result classes extend neither sealed class. ItemAddedForReorderResult and
 * ItemAddedForReorderEffect hold the same four fields under the same names.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.FavoriteOrderItem
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.ViewModelContract

interface FavoritesContract :
    ViewModelContract<FavoritesContract.FavoritesEvent, FavoritesContract.ViewState, FavoritesContract.FavoritesEffect> {

    /**
     * Every field has a default, so ViewState() is a complete starting state. favoriteItems
     * defaults to null rather than an empty list, so a state where no list was set can be told
     * apart from one holding zero items.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val favoriteItems: List<FavoriteOrderItem>? = null,
        val customer: Customer = Customer()
    )

    data class CurrentLocationLoadedResult(
        val location: Location
    )

    /**
     * Field-less objects such as EmptyResult and NoOpResult are single instances, so checking for
     * one is an identity match with no payload to read.
     */
    object EmptyResult

    data class GetOrderTypeForReorderResult(
        val location: Location
    )

    data class BrandLocationLoadedResult(
        val location: Location
    )

    data class ItemAddedForReorderResult(
        val restaurantId: Int,
        val deliveryAddressId: Int?,
        val isCurbside: Boolean,
        val orderType: OrderType
    )

    object NoOpResult

    /** No brand location and no basket at the favourite's location: the customer picks a location. */
    object LocationRequiredResult

    /**
     * Because the class is sealed, a when expression over FavoritesEvent can cover every subtype
     * without an else branch, and adding an event makes such expressions fail to compile until it
     * is handled.
     */
    sealed class FavoritesEvent : ViewModelContract.ViewEffect {
        data class OnLocationGotForOrderEvent(
            val chosenLocationData: ChosenLocationData
        ) : FavoritesEvent()

        data class OnDeliveryTimeSlotSelectedEvent(
            val data: TimeSlotOrderData
        ) : FavoritesEvent()

        object OnRefreshEvent : FavoritesEvent()
        data class OnLocationConfirmedEvent(val location: Location) : FavoritesEvent()
        object RetryEvent : FavoritesEvent()
        /**
         * Carries the whole FavoriteOrderItem rather than an id, so handling the event needs no
         * lookup of the favourite.
         */
        data class OnFavoriteReorderStarted(val favoriteOrderMenuItem: FavoriteOrderItem) :
            FavoritesEvent()

        data class OnBrowseMenuForLocationEvent(
            val location: Location
        ) : FavoritesEvent()

        data class RemoveFavoriteOrderItemEvent(
            val favoriteOrderMenuItem: FavoriteOrderItem
        ) : FavoritesEvent()

        /** A dismissed dialog (FavoritesInputToLocationDeliveryStoreEventMapper): no data, nothing to do. */
        object SingletonEvent : FavoritesEvent()
    }

    /**
     * Sealed like the events, so a when expression over effects can be exhaustive. Objects here
     * carry no data, while data classes carry what the screen needs to act.
     */
    sealed class FavoritesEffect : ViewModelContract.Effect {
        data class OnOrderItemReady(val orderMenuItem: SharedOrderItem) : FavoritesEffect()
        data class GetOrderTypeForOrderEffect(
            val location: Location
        ) : FavoritesEffect()

        data class ConfirmLocationEffect(val location: Location) : FavoritesEffect()
        object BackEffect : FavoritesEffect()
        object DoneEffect : FavoritesEffect()
        object FinishEffect : FavoritesEffect()
        object OpenEffect : FavoritesEffect()
        object RefreshEffect : FavoritesEffect()
        data class OnItemUnavailableOnReorderEffect(
            val location: Location
        ) : FavoritesEffect()

        data class ErrorEffect(val message: String) : FavoritesEffect()
        object LocationRequiredEffect : FavoritesEffect()
        object FavoriteRemovedEffect : FavoritesEffect()
        object ConnectionErrorEffect : FavoritesEffect()
        object MenuItemNotFoundEffect : FavoritesEffect()
        // The screen's loading, empty, retry and clear-cart effects (FavoritesTransformer's outputs).
        object LoadingStartedEffect : FavoritesEffect()
        object ShowEmptyStateEffect : FavoritesEffect()
        object ClearCartEffect : FavoritesEffect()
        object ShowRetryEffect : FavoritesEffect()
        object ShowLoadingEffect : FavoritesEffect()

        /**
         * deliveryAddressId is nullable here, but OnBrowseMenuEffect needs a non-null Int, so a
         * null id has to be settled before that effect can be built.
         */
        data class ItemAddedForReorderEffect(
            val restaurantId: Int,
            val deliveryAddressId: Int?,
            val isCurbside: Boolean,
            val orderType: OrderType
        ) : FavoritesEffect()

        data class OnBrowseMenuEffect(
            val location: Location,
            val orderType: OrderType,
            val deliveryAddressId: Int
        ) : FavoritesEffect()

        /**
         * Carries only the location's Int id, not a full Location as most location effects do.
         */
        data class SelectDeliveryTimeSlotEffect(
            val locationId: Int
        ) : FavoritesEffect()
    }
}
