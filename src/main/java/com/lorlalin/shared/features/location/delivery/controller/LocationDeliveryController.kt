/*
 * Declares the controller contract for the location-delivery screen. The view is attached through
 * bindView, input from the view arrives as LocationDeliveryEvent values through the input
 * function, and results leave as LocationDeliveryEffect values through the callback an
 * EffectSource supplies. Events carry user actions and lifecycle signals such as view creation,
 * permission checks and retry. Effects carry what the view should show or where the flow should go
 * next. Both hierarchies are sealed, so a when over either type can be checked for every case.
 */
package com.lorlalin.shared.features.location.delivery.controller

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.features.location.delivery.LocationDeliveryFragment
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryView
import com.lorlalin.shared.presentation.BaseView

interface LocationDeliveryController {

    /**
     * Binds the view to the controller.
     */
    fun bindView(
        view: LocationDeliveryView,
        owner: LifecycleOwner,
        viewScope: BaseView,
        bundle: Bundle?
    )

    /**
     * Receives the view's input events.
     */
    val input: (LocationDeliveryEvent) -> Unit

    /**
     * Implemented by the consumer of effects: effects() returns the callback that each
     * LocationDeliveryEffect is handed to.
     */
    interface EffectSource {
        fun effects(): (LocationDeliveryEffect) -> Unit
    }

    /**
     * Every event the controller accepts. Payload-free events are objects, so a single shared
     * instance stands for each of them.
     */
    sealed class LocationDeliveryEvent {
        /**
         * deliveryAddressId is nullable here, unlike in AddOrderItemBasketEvent, so this event can
         * be built without an address id.
         */
        data class AddMenuItemToBasketEvent(
            val menuItem: MenuItem,
            val restaurantId: Int,
            val orderType: OrderType,
            val deliveryAddressId: Int?
        ) : LocationDeliveryEvent()

        data class AddOrderItemBasketEvent(
            val location: Location,
            val deliveryAddressId: Int
        ) : LocationDeliveryEvent()

        data class AddOrderMenuItemBasketEvent(
            val orderMenuItem: OrderMenuItemResponse,
            val location: Location,
            val orderType: OrderType,
            val deliveryAddressId: Int?
        ) : LocationDeliveryEvent()

        data class ChangeFavouriteEvent(
            val location: Location
        ) : LocationDeliveryEvent()

        data class OnDeliveryAddressConfirmedEvent(
            val deliveryAddress: DeliveryAddress
        ) : LocationDeliveryEvent()

        data class OnDeliveryAddressEditedEvent(
            val deliveryAddress: DeliveryAddress
        ) : LocationDeliveryEvent()

        data class OnLocationSelectedEvent(
            val location: Location
        ) : LocationDeliveryEvent()

        data class OnUserConfirmedDeliveryAddressRemoveEvent(
            val id: Int
        ) : LocationDeliveryEvent()

        object NoDataEvent : LocationDeliveryEvent()

        data class OnViewCreatedEvent(
            val flowData: LocationDeliveryFragment.LocationDeliveryFlowData
        ) : LocationDeliveryEvent()

        /**
         * The two flags are kept apart because permission may be granted while location is
         * disabled, and they always arrive together in one event.
         */
        data class PermissionCheckedEvent(
            val isGranted: Boolean,
            val isLocationEnabled: Boolean
        ) : LocationDeliveryEvent()

        object ResetEvent : LocationDeliveryEvent()

        data class ShowLocationInfoEvent(
            val location: Location
        ) : LocationDeliveryEvent()

        object RetryEvent : LocationDeliveryEvent()

    }

    /**
     * Everything the controller emits. Data-class effects compare by value, so two separately
     * built effects with equal fields are equal.
     */
    sealed class LocationDeliveryEffect {
        object ShowLoadingEffect : LocationDeliveryEffect()
        data class ErrorEffect(val message: String) : LocationDeliveryEffect()
        object OpenEffect : LocationDeliveryEffect()
        object ReloadEffect : LocationDeliveryEffect()
        object HideEffect : LocationDeliveryEffect()
        object FinishEffect : LocationDeliveryEffect()
        data class NeededSignUpEffect(
            val skipMessage: Boolean
        ) : LocationDeliveryEffect()

        /**
         * This has the same fields as UpdateLocationForSelectionEffect. Only the type differs, so
         * a when can treat showing a list and updating it as separate cases.
         */
        data class ShowLocationsToChooseEffect(
            val location: List<Location>,
            val displayLogo: Boolean
        ) : LocationDeliveryEffect()

        data class EditDeliveryAddressDetailsEffect(
            val deliveryAddress: DeliveryAddress
        ) : LocationDeliveryEffect()

        data class ShowDeliveryAddressDetailsEffect(
            val deliveryAddress: DeliveryAddress
        ) : LocationDeliveryEffect()

        data class ShowLocationDetailsEffect(
            val location: Location
        ) : LocationDeliveryEffect()

        data class UpdateLocationForSelectionEffect(
            val location: List<Location>,
            val displayLogo: Boolean
        ) : LocationDeliveryEffect()

        /**
         * location is nullable here, so this effect can report that no nearest location was found
         * for the given delivery address id.
         */
        data class OnNearestLocationFindEffect(
            val deliveryAddressId: Int,
            val location: Location?
        ) : LocationDeliveryEffect()

        /**
         * Unlike OnNearestLocationFindEffect, both this and ReturnDeliveryLocationEffect require a
         * non-null location.
         */
        data class AddItemToReorderEffect(
            val deliveryAddressId: Int,
            val location: Location
        ) : LocationDeliveryEffect()

        data class ReturnDeliveryLocationEffect(
            val deliveryAddressId: Int,
            val location: Location
        ) : LocationDeliveryEffect()

        object ClearEffect : LocationDeliveryEffect()
        object CloseEffect : LocationDeliveryEffect()
        object RefreshEffect : LocationDeliveryEffect()
        /**
         * This carries the same restaurantId and orderType as AddMenuItemToBasketEvent, but here
         * deliveryAddressId is non-null.
         */
        data class OnMenuItemAddedToBasketEffect(
            val restaurantId: Int,
            val deliveryAddressId: Int,
            val orderType: OrderType
        ) : LocationDeliveryEffect()

        data class AskToConfirmAddressRemoveEffect(
            val id: Int
        ) : LocationDeliveryEffect()

    }

}
