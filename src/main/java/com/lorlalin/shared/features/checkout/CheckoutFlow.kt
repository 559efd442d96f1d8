/*
 * Declares the contract of a checkout flow, which is bound to a CheckoutScreen2, started with
 * OrderSummaryFlowData and then driven by events passed to its input function. Events come in as
 * the sealed CheckoutInput hierarchy: lifecycle signals, navigation, scan results, payment and
 * verification results, reservations, and time and location changes. CheckoutOutput is the
 * matching sealed hierarchy of things the flow can emit, such as basket item changes, navigation
 * targets, payment and 3-D Secure screens, errors and banners. Because both hierarchies are
 * sealed, a `when` expression over either must cover every subclass, so adding a subclass breaks
 * such code until it is handled.
 */
package com.lorlalin.shared.features.checkout

import android.content.Intent
import app.payment.VerifyPaymentData
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUpdateAppException
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.navigation.NavigationOutcome
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * bindView and start each take their own LifecycleOwner, so the view binding and the flow run can
 * be tied to different lifecycles.
 */
interface CheckoutFlow {
    fun bindView(view: CheckoutScreen2, viewLifecycle: androidx.lifecycle.LifecycleOwner)
    fun start(lifecycle: androidx.lifecycle.LifecycleOwner, data: OrderSummaryFlowData)
    /**
     * This is a property holding a function rather than a method, so `flow.input` can be passed
     * directly as a callback without wrapping it in a lambda.
     */
    val input: (CheckoutInput) -> Unit

    /**
     * The argument-free events are objects, so each is a singleton compared by identity. The
     * others are data classes, so two events with equal fields compare equal.
     */
    sealed class CheckoutInput {
        object StartEvent : CheckoutInput()
        object StopEvent : CheckoutInput()
        object BackEvent : CheckoutInput()
        object CloseEvent : CheckoutInput()
        object RetryEvent : CheckoutInput()
        object ResetEvent : CheckoutInput()
        /**
         * The order type and delivery address id travel together with the location, so one event
         * carries the whole change.
         */
        data class LocationChangedInput(val location: Location, val orderType: OrderType, val deliveryAddressId: Int) : CheckoutInput()
        data class CardLoadedEvent(val cardId: Int, val totalAmount: Double, val customerCard: CustomerCard) : CheckoutInput()
        data class OnPromoCodeScannedEvent(val promoCode: String) : CheckoutInput()
        data class OnDonationAdded(val donationMenuItems: List<MenuItem>) : CheckoutInput()
        data class OnTableReferenceScannedEvent(val tableReference: String) : CheckoutInput()
        /**
         * The discount is nullable, so null is a valid value for this event.
         */
        data class OnRewardAndOfferSelected(val discount: Discount?) : CheckoutInput()
        data class OnDeliveryTimeSlotChanged(val timeSlotOrderData: TimeSlotOrderData) : CheckoutInput()
        data class PaymentMethodsSelectedEvent(val paymentMethods: List<PaymentMethod>, val payments: List<PaymentsManager.CalcPaymentUnit>, val tableOrder: TableOrder?) : CheckoutInput()
        /**
         * Carries the starting VerifyPaymentData together with the token from the external
         * provider. VerifyPaymentByExternalProviderOutput emits the same VerifyPaymentData type
         * outward.
         */
        data class OnPaymentVerifiedByExternalProviderInput(val initialVerifyData: VerifyPaymentData, val verificationToken: String) : CheckoutInput()
        /**
         * reservationTime is a Joda LocalTime, a time of day with no date or zone, and it may be
         * null.
         */
        data class PlaceOrderWithReservationEvent(val reservationCode: String, val reservationTime: LocalTime?) : CheckoutInput()
        data class CancelOrderReservationEvent(val reservationCode: String) : CheckoutInput()
        data class OnOfferAppliedEvent(val tableOrder: TableOrder) : CheckoutInput()
        /**
         * Unlike the reservation time, this Joda DateTime carries a full date, time and time zone.
         */
        data class OnOrderPickupTimeChanged(val dateTime: DateTime) : CheckoutInput()

        /**
         * Mirrors the parameters of Activity.onActivityResult, including the nullable result
         * Intent.
         */
        data class OnActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?) : CheckoutInput()

        /**
         * A null result is accepted here.
         */
        data class CreditCard3dsResultEvent(val result: CreditCard3dsFormResult?) : CheckoutInput()

        data class CurbsideDataIsChanged(val curbsideData: CurbsideData?) : CheckoutInput()
    }

    /**
     * Outputs mix objects, plain classes and data classes. Plain classes such as
     * AddOrderItemOutput compare by reference, so two instances with equal fields are not equal,
     * while data class outputs compare by value.
     */
    sealed class CheckoutOutput {
        /**
         * pairingMenuItemGroupId is nullable, so an added item need not belong to a pairing group.
         */
        class AddOrderItemOutput(val quantity: Int, val orderItem: OrderItem, val pairingMenuItemGroupId: Int?) : CheckoutOutput()
        class UpdateOrderItemOutput(val quantity: Int, val orderItem: OrderItem) : CheckoutOutput()
        class ToggleOrderItemOutput(val quantity: Int, val orderItem: OrderItem, val selected: Boolean) : CheckoutOutput()
        class RemoveOrderItemOutput(val quantity: Int, val orderItem: OrderItem) : CheckoutOutput()


        class GotoPaymentMethodsOutput(val locationId: Int,
                                       val orderType: OrderType,
                                       val types: List<PaymentFilterType>,
                                       val calcPaymentsData: PaymentsManager.CalcPaymentsData,
                                       val orderParams: OrderParams) : CheckoutOutput()

        /**
         * The star projection accepts a basket of any item type. Reading typed items from it
         * yields only the type parameter's upper bound.
         */
        class ShowPaymentOutput(val basket: CustomerBasket<*>,
                                val predefinedDiscounts: List<Discount>,
                                val discount: Discount?,
                                val autoApply:Boolean) : CheckoutOutput()
        class ShowCurbsideOutput(val curbsideData: CurbsideData?) : CheckoutOutput()
        class GotoLocationOutput(val location: Location) : CheckoutOutput()
        /**
         * EmptyOutput is a class with no fields, so every instance is a distinct object, unlike
         * the singleton object outputs.
         */
        class EmptyOutput : CheckoutOutput()
        class CloseOutput(val closeType: NavigationOutcome, val locationName: String) : CheckoutOutput()
        object ClearOutput : CheckoutOutput()
        object ResetOutput : CheckoutOutput()
        object ShowSummaryOutput : CheckoutOutput()
        object ShowLoadingOutput : CheckoutOutput()
        object ScanAndEarnOutput : CheckoutOutput()
        object DismissOutput : CheckoutOutput()
        object ShowSuccessOutput : CheckoutOutput()
        object ShowErrorOutput : CheckoutOutput()
        /**
         * Carries the 3-D Secure form as a raw HTML string for the view to render.
         */
        data class Show3dSecureForm(val htmlForm: String) : CheckoutOutput()
        class ShowSelectedLocationOutput(val locationName: String) : CheckoutOutput()
        class SelectPaymentMethodOutput(val paymentMethod: PaymentMethod) : CheckoutOutput()
        data class RenderScanAndEarnError(val tableOrder: TableOrder) : CheckoutOutput()
        data class ShowLoyaltyProgramExplanation(val url: String) : CheckoutOutput()
        data class ChangeDeliveryAddressOutput(val deliveryAddressId: Int) : CheckoutOutput()
        data class ChangeOrderTypeOutput(val result: ChangeOrderTypeUseCase.ChangeOrderTypeResult) : CheckoutOutput()
        object ShowLoyaltyOutput : CheckoutOutput()
        data class GotoAddDonations(val groups: List<MenuItemGroup>) : CheckoutOutput()
        object OpenMenuOutput : CheckoutOutput()
        object GotoHomeOutput : CheckoutOutput()
        class ShowMessageOutput(val message: String) : CheckoutOutput()
        object ShowRewardsOutput : CheckoutOutput()
        data class GotoRegisterCustomerCardOutput(val paymentCardProgram: PaymentCardProgram?) : CheckoutOutput()
        /**
         * The time zone is nullable, so the availability times may arrive without a zone.
         */
        class ShowAvailabilityOutput(val times: List<OrderItemAvailability>, val timeZone: TimeZone?) : CheckoutOutput()
        data class GotoSelectTimeSlot(val locationId: Int, val filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?) : CheckoutOutput()
        class ShowLocationDetailOutput(val location: Location) : CheckoutOutput()

        /**
         * The reservation exception is wrapped in an output, so the failure reaches the view as a
         * value instead of being thrown.
         */
        class PlaceOrderReservationErrorOutput(val reservationException: PlaceOrderReservationException) : CheckoutOutput()
        /**
         * Wraps an update exception in the same way, as an output value.
         */
        class PlaceOrderUpdateErrorOutput(val exception: PlaceOrderUpdateAppException) : CheckoutOutput()
        class ShowProcessingOutput(val processingMessage: String) : CheckoutOutput()
        object ShowOrderSummaryOutput : CheckoutOutput()
        object ShowPlacedOrderOutput : CheckoutOutput() {}
        class ShowOrderItemOutput(val orderItem: OrderItem) : CheckoutOutput()
        data class VerifyPaymentByExternalProviderOutput(val verifyPaymentData: VerifyPaymentData) : CheckoutOutput()
        class GotoTableOrderOutput(val location: Location, val tableOrder: TableOrder) : CheckoutOutput()
        /**
         * Pairs the donation groups with the ids of the items already selected, so the modify
         * screen can start from the current choice.
         */
        data class GotoModifyDonations(val groups: List<MenuItemGroup>,  val donationSelectedMenuItemIds: List<Int>) : CheckoutOutput()
        data class GotoAddCutlery(val groups: List<MenuItemGroup>, val location: Location) : CheckoutOutput()

        data class GotoAddPairingMenuGroup(val location: Location, val menuItemGroupId: Int) : CheckoutOutput()
        /**
         * parentItemGroupId ties the chosen item back to the group it was opened from.
         */
        data class GotoAddPairingMenuItem(val location: Location, val menuItemId: Int, val parentItemGroupId: Int) : CheckoutOutput()
        // Outputs the checkout fragment handles: finish, the table-code scanner, the meal-plan balance banners, order notes.
        object FinishOutput : CheckoutOutput()
        object IdleOutput : CheckoutOutput()
        object ScanTableCodeOutput : CheckoutOutput()
        object ShowNoMealBalanceOutput : CheckoutOutput()
        object ShowInsufficientMealBalanceOutput : CheckoutOutput()
        object HideBannerOutput : CheckoutOutput()
        /**
         * The notes text travels as a plain String in the output.
         */
        class ShowOrderNotesOutput(val notes: String) : CheckoutOutput()

    }
}
