/*
 * Declares the message types for a checkout screen's view model: the events the UI can send, the
 * immutable state it renders, and one-off effects for navigation, dialogs and payment steps. The
 * state is a tree of nested data classes, one per screen section (location, time, items, payment
 * summary, payment methods, loyalty, pairings), and is changed by copying. Two values are derived
 * rather than stored: amountDue comes from the first table check plus an optional tip, and
 * isOrderFree combines that with the meals amount, payments and the pay-with-app flag.
 */
package com.lorlalin.shared.features.checkout

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.payment.VerifyPaymentData
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableCheck
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderReservationException
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUpdateAppException
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.navigation.NavigationOutcome
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.util.orZero
import com.lorlalin.shared.util.roundToTwoDecimals
import java.util.TimeZone
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * The type arguments are passed to ViewModelContract in the order event, state, effect, matching
 * the three nested types below.
 */
interface CheckoutContract : ViewModelContract<CheckoutContract.CheckoutEvent, CheckoutContract.CheckoutState, CheckoutContract.CheckoutEffect> {

    /**
     * Inputs from the UI. Because the class is sealed, a when over it can be exhaustive, so adding
     * a subclass forces every such when to handle it. Objects carry no payload; data classes carry
     * what the handler needs.
     */
    sealed class CheckoutEvent {
        object ViewCreatedEvent: CheckoutEvent()
        object OnResumeEvent: CheckoutEvent()


        object BackPressedEvent: CheckoutEvent()
        object OnCheckoutAppearedEvent: CheckoutEvent()
        object OnDineInConfirmedEvent: CheckoutEvent()
        object OnPaymentSwitchedEvent: CheckoutEvent()
        object OnSubmitClickedEvent: CheckoutEvent()
        object OnLoginClickedEvent: CheckoutEvent()
        object OnRefreshEvent: CheckoutEvent()
        object AddMoreItemsClickedEvent: CheckoutEvent()
        object AddCutleryClickedEvent: CheckoutEvent()

        data class ReorderCheckItemEvent(val orderItem: OrderItem): CheckoutEvent()

        data class TipChangedEvent(val tipValue: TipValue): CheckoutEvent()
        data class PhoneNumberChangedEvent(val phoneNumber: String): CheckoutEvent()
        data class OnRedeemAmountActionDoneEvent(val amount: Double): CheckoutEvent()
        data class OnRedeemAmountChangedManuallyEvent(val amount: Double): CheckoutEvent()
        data class OnPromoCodeChangedEvent(val promoCode: String): CheckoutEvent()
        data class OnOrderTypeChangedEvent(val orderType: OrderType): CheckoutEvent()
        data class OnPayWithAppClickedEvent(val isChecked: Boolean): CheckoutEvent()
        /**
         * Carries the selected methods, their calculated payment units and an optional table order
         * together, so all three arrive in one event.
         */
        data class PaymentMethodsSelectedEvent(val paymentMethods: List<PaymentMethod>, val payments: List<PaymentsManager.CalcPaymentUnit>, val tableOrder: TableOrder?): CheckoutEvent()
        data class ChangePaymentMethodEvent(val paymentMethod: PaymentMethod, val paymentAmount: Double): CheckoutEvent()
        data class RegisterCardClickedEvent(val paymentMethod: PaymentMethod): CheckoutEvent()
        data class RemovePaymentMethodEvent(val paymentMethod: PaymentMethod): CheckoutEvent()
        /**
         * Holds an Android Context and Views. As a data class, its equals and hashCode include
         * them. root defaults to null, but payButton has no default and must be passed, even if
         * null.
         */
        data class RequestedViewDataForGooglePayEvent(val context: Context, val root: ViewGroup? = null, val payButton: View?): CheckoutEvent()
        /**
         * result is nullable, so a handler must cope with a 3-D Secure form that returns no
         * result.
         */
        data class CreditCard3dSecureResultEvent(val result: CreditCard3dsFormResult?): CheckoutEvent()
        /**
         * A plain class, not a data class, so equality is by identity: two instances with the same
         * data are never equal.
         */
        class OrderSummaryFlowEvent(val data: OrderSummaryFlowData?): CheckoutEvent()
        data class OnPlaceOrderWithReservationEvent(val reservationCode: String, val reservationTime: LocalTime?): CheckoutEvent()
        data class CancelOrderReservationEvent(val reservationCode: String): CheckoutEvent()
        data class DeliveryLocationChangeClickedEvent(val location: Location): CheckoutEvent()
        data class TableReferenceChangedEvent(val tableReference: String?): CheckoutEvent()
        object OnPlaceOrderClickedEvent: CheckoutEvent()
        data class LocationChangedEvent(val location: Location, val orderType: OrderType, val deliveryAddressId: Int): CheckoutEvent()
        /**
         * Passes the raw Android activity result through unchanged. data may be null, as with any
         * activity result.
         */
        data class OnActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?) : CheckoutEvent()
        data class AdditionalNotesChangedEvent(val notes: String) : CheckoutEvent()
        data class OnOrderPickupTimeChanged(val dateTime: DateTime) : CheckoutEvent()
        data class OnCardLoadedEvent(
            val cardId: Int,
            val totalAmount: Double,
            val customerCard: CustomerCard
            ) : CheckoutEvent()
        data class OnPromoCodeScannedEvent(val promoCode: String) : CheckoutEvent()
        data class OnApplyPromoCodeEvent(val promoCode: String) : CheckoutEvent()
        data class OnLoyaltyToggleEvent(val isChecked: Boolean) : CheckoutEvent()
        data class OnRewardAndOfferAppliedEvent(val tableOrder: TableOrder) : CheckoutEvent()
        data class RemoveOrderItemEvent(val orderItem: OrderItem) : CheckoutEvent()
        data class OnRewardAndOfferSelectedEvent(val discount: Discount?): CheckoutEvent()
        data class CurbsideSwitchClickedEvent(val isCurbsideEnabled: Boolean): CheckoutEvent()
        /**
         * Both flags default to false, so RefreshDineInOrderEvent() means a plain refresh, neither
         * after adding items nor after reordering.
         */
        data class RefreshDineInOrderEvent(val isAfterAddItems: Boolean = false, val isItemsReordered: Boolean = false): CheckoutEvent()
        object OnTipDialogDismissedEvent: CheckoutEvent()

        data class OnCurbsideDataIsChangedEvent(val curbsideData: CurbsideData?): CheckoutEvent()
        /**
         * Pairs the VerifyPaymentData that was sent out with the token the provider returned.
         * VerifyPaymentByExternalProviderEffect carries the same VerifyPaymentData type outward.
         */
        data class OnPaymentVerifiedByExternalProviderEvent(
            val initialVerifyData: VerifyPaymentData,
            val verificationToken: String
        ): CheckoutEvent()

        data class OnDeliveryTimeSlotChangedEvent(val timeSlotOrderData: TimeSlotOrderData): CheckoutEvent()

        data class UpdateRedeemPointsStateEvent(
            val orderItem: OrderItem,
            val redeemPoints: Boolean
        ): CheckoutEvent()

        data class OnAddPairingItemsEvent(val id: Int, val type: PairingType): CheckoutEvent()
        data class PaymentAmountChangedEvent(val paymentMethod: PaymentMethod, val newAmount: Double): CheckoutEvent()

        data class CustomizeOrderItemEvent(val orderItem: OrderItem): CheckoutEvent()

        data class OnDonationItemsAddToBasket(val donationMenuItems: List<MenuItem>): CheckoutEvent()
        object OnDonationsSkippedEvent: CheckoutEvent()


        object OnDialogDismissedEvent: CheckoutEvent()
        object OnCloseClickedEvent: CheckoutEvent()
        object OnRewardsSkippedEvent: CheckoutEvent()
        object ToggleGooglePayEvent: CheckoutEvent()
    }

    /**
     * Every field has a default, so CheckoutState() is a valid first state. It starts with
     * isLoading true and every sub-state also loading. uuid gets a fresh random value at each
     * construction, but copy keeps the existing one unless it is passed in.
     */
    data class CheckoutState(
        val isLoading: Boolean = true,
        val orderType: OrderType? = null,
        val processingError: String? = null,
        val locationState: LocationState? = null,
        val timeState: OrderTimeState = OrderTimeState(),
        val orderedItemsState: OrderedItemsState = OrderedItemsState(),
        val summary: PaymentSummaryState = PaymentSummaryState(),
        val paymentMethodState: PaymentMethodState = PaymentMethodState(),
        val loyaltyRedemptionState: LoyaltyRedemptionState = LoyaltyRedemptionState(),
        val pairingsViewState: PairingsViewState = PairingsViewState(),
        val phoneNumber: String? = null,
        val isInputPhoneValid: Boolean? = null,
        val validatePlaceOrderPhoneNumber: Boolean = false,
        val enableRewardsAndOffers: Boolean = false,
        val isCutleryAndCondimentsEnabled: Boolean = false,
        val isPayCheck: Boolean = false,
        @StringRes val placeOrderTitle: Int? = null,
        val closeBtnEnabled: Boolean = false,
        val isReorderDineInItemsEnabled: Boolean = false,
        val isAddDineInItemsEnabled: Boolean = false,
        val uuid: String = UUID.randomUUID().toString(),
        val showScanCode: Boolean = false,
        val promoCode: String? = null,
    ) {
        /**
         * Only the uuid changes. Since uuid is in the primary constructor, the result compares
         * unequal to the previous state even when every other field matches.
         */
        fun reset() = copy(uuid = UUID.randomUUID().toString())

        /**
         * All four conditions must hold, and both amounts are compared after roundToTwoDecimals.
         * For example, amountDue 0.0 with one entry in payments is not free, and neither is
         * amountDue 0.0 with isPayWithTheApp false. amountDue only needs to be at most zero, while
         * mealsAmount must equal 0.0 exactly.
         */
        fun isOrderFree(): Boolean = summary.amountDue.roundToTwoDecimals() <= 0.0 &&
                summary.mealsAmount.roundToTwoDecimals() == 0.0 && paymentMethodState.payments.isEmpty() &&
                paymentMethodState.isPayWithTheApp

        /**
         * Where and how the order is fulfilled. It covers store location, delivery address,
         * curbside data, and table, check and guest numbers for dine-in. Each is nullable, so only
         * those that apply to the order type are set.
         */
        data class LocationState(
            val orderType: OrderType? = null,
            val location: Location? = null,
            val deliveryAddress: DeliveryAddress? = null,
            val curbsideData: CurbsideData? = null,
            val isCurbsideFlow: Boolean = false,
            val phoneNumber: String? = null,
            val tableNumber: String? = null,
            val checkNumber: String? = null,
            val guestNumber: String? = null,
            val beaconData: BeaconData? = null,
            val isDeliveryEnabled: Boolean = false,
            )

        /**
         * Unlike CheckoutState.orderType, orderType here is not nullable and defaults to
         * TakeOutOrder. ASAP ordering and changing the time are both allowed by default.
         */
        data class OrderTimeState(
            val isLoading: Boolean = true,
            val orderType: OrderType = OrderType.TakeOutOrder,
            val isAvailableAsap: Boolean = true,
            val isCustom: Boolean = false,
            val targetTime: DateTime? = null,
            val lastOrderTime: LocalTime? = null,
            val deliveryPoint: String? = null,
            val isCurbsideFlow: Boolean = false,
            val isCheckInRequired: Boolean = false,
            val location: Location? = null,
            val tableReference: String? = null,
            val canChangeTime: Boolean = true,
            val phoneNumber: String? = null,
        )

        /**
         * redeemItemIds is a Set, so marking the same item twice keeps one entry. priceInPoints
         * uses the same String key type, so an id can be looked up in both.
         * areTotalDonationsMoreThanOne defaults to true, unlike the other flags here.
         */
        data class OrderedItemsState(
            val isLoading: Boolean = true,
            val items: List<OrderItem> = emptyList(),
            val preOrderedItems: List<OrderItem> = emptyList(),
            val redeemItemIds: Set<String> = emptySet(),
            val priceInPoints: Map<String, Double> = emptyMap(),
            val availableLoyaltyPoints: Double = 0.0,
            val isSingleItemPointsRedemption: Boolean = false,
            val refreshId: String? = null,
            val orderType: OrderType? = null,
            val isReorderBtnEnabled: Boolean = false,
            val isAccumulationTimePassed: Boolean = false,
            val donationOrderItems: List<OrderItem> = emptyList(),
            val areTotalDonationsMoreThanOne: Boolean = true
        )

        /**
         * predefinedTipSectionIndex defaults to 2, the tip option chosen when no other index is
         * set. tipValue is only counted in amountDue while tipsEnabled is true.
         */
        data class PaymentSummaryState(
            val isLoading: Boolean = true,
            val needRefresh: Boolean = false,
            val tableOrder: TableOrder? = null,
            val tipsEnabled: Boolean = false,
            val tipsSplittable: Boolean = false,
            val tipValue: TipValue? = null,
            val predefinedTipSectionIndex: Int = 2,
            val mealsAmount: Double = 0.0,
            val outAmount: Double = 0.0,
            val isOrderClosedOrFullyPaid:Boolean=false
        ) {
            // Initialised once when the instance is built, and rebuilt by copy because copy calls
            // the constructor. It sits outside the primary constructor, so it takes no part in
            // equals or hashCode.
            val tableCheck: TableCheck? = tableOrder?.firstCheck
            // A getter with no backing field, so the value is computed again on every read from
            // the current tableCheck, tipsEnabled and tipValue.
            val amountDue: Double
                get() {
                    val tableCheck = tableCheck
                    // With no table order, or no first check, the base total is 0.0.
                    val totalAmount = tableCheck?.totalAmount ?: 0.0
                    val tipsPayment = tableCheck?.tipsChargeAmount?.roundToTwoDecimals()
                    // Tips already charged on the check are part of its total amount
                    if (tipsPayment.orZero() > 0.0) {
                        // Once the check records a tip charge above zero, the check total is
                        // returned as is and the locally chosen tipValue is ignored. For example,
                        // totalAmount 18.5 with tipsChargeAmount 1.0 gives 18.5 whatever tip is
                        // selected.
                        return totalAmount
                    }
                    // The selected tip is kept only when tipsEnabled is true; otherwise it becomes
                    // null and then 0.0 through orZero. For example, tipAmount 2.0 with
                    // tipsEnabled false adds nothing.
                    val tipAmount = tipValue?.tipAmount?.let {
                        if (tipsEnabled) it else null
                        }
                        .orZero()
                        .roundToTwoDecimals()

                    // For example, totalAmount 18.5 with tipAmount 2.0 and tips enabled gives
                    // 20.5.
                    val total = totalAmount + tipAmount
                    // takeIf returns null for a negative sum, and orZero turns that into 0.0. So a
                    // total of -1.5 is reported as 0.0, while 0.0 and above pass through after
                    // rounding.
                    return total.roundToTwoDecimals().takeIf { it >= 0 }.orZero()
                }
        }

        /**
         * isPayWithTheApp defaults to true, and isOrderFree requires it. paymentManager is null
         * until set.
         */
        data class PaymentMethodState(
            val isLoading: Boolean = true,
            val isVisible: Boolean = true,
            val needRefresh: Boolean = false,
            val payments: List<Payment> = emptyList(),
            val paymentManager: PaymentsManager? = null,
            val isPayWithTheApp: Boolean = true
        ) {
            /**
             * One entry per payment method used on the order. The can* flags decide which actions
             * are offered for that entry. isEnoughBalance and isOverpay describe paidAmount
             * against the method's balance and the amount due. validationStatus is null when no
             * status from PaymentsManager is attached.
             */
            data class Payment(
                val paymentMethod: PaymentMethod,
                val paidAmount: Double,
                val isCustomAmount: Boolean,
                val isEnoughBalance: Boolean,
                val isOverpay: Boolean,
                val canChange: Boolean,
                val canAddMoney: Boolean,
                val canRemove: Boolean,
                val canEditAmount: Boolean,
                val isDisplayBalance: Boolean,
                val validationStatus: PaymentsManager.PaymentStatus?
            )
        }
        /**
         * Holds the loyalty payment and its limits. paidAmount is meant to stay between
         * minRedeemAmount and maxPaidAmount, and LoyaltyMinRedemptionErrorEffect carries the
         * minimum amount. Every default is 0.0 or false, so loyalty starts off and hidden.
         */
        data class LoyaltyRedemptionState(
            val isChecked: Boolean = false,
            val isRedeemPointsVisible: Boolean = false,
            val payment: PaymentMethod? = null,
            val paidAmount: Double = 0.0,
            val maxPaidAmount: Double = 0.0,
            val minRedeemAmount: Double = 0.0,
            val minRedeemPoints: Double = 0.0,
            val needAcceptLoyaltyTermsAndConditions: Boolean = false,
            val canEditLoyaltyAmount: Boolean = false
        )

        data class PairingsViewState(val pairings: List<PairingDataHolder> = emptyList()) {
            /**
             * imageUrl is nullable, so a pairing may have no image. pairingType is kept with the
             * id because OnAddPairingItemsEvent needs both.
             */
            data class PairingDataHolder(val id: Int, val name: String, val imageUrl: String?, val pairingType: PairingType)
        }
    }

    /**
     * One-off outputs from the view model, kept apart from CheckoutState so they are handled once
     * rather than being part of the state. As with events, the sealed class lets a when over
     * effects be exhaustive.
     */
    sealed class CheckoutEffect {
        object NavigateBackEffect: CheckoutEffect()
        object RefreshDataEffect: CheckoutEffect()

        object ExitCheckoutEffect: CheckoutEffect()
        object HideDialogEffect: CheckoutEffect()
        object CloseCheckoutEffect: CheckoutEffect()
        data class ErrorEffect(val message: String): CheckoutEffect()
        data class ProcessingMessageEffect(val processingMessage: String): CheckoutEffect()
        object ShowLoadingEffect: CheckoutEffect()
        object HideLoadingEffect: CheckoutEffect()
        object ShowProgressEffect: CheckoutEffect()
        object ShowErrorDialogEffect: CheckoutEffect()

        data class GotoRegisterCustomerCardEffect(val paymentCardProgram: PaymentCardProgram?): CheckoutEffect()
        object OpenPaymentEffect: CheckoutEffect()
        object GotoHomeEffect: CheckoutEffect()
        object OpenLoyaltyTermsEffect: CheckoutEffect()
        object NavigateToCutleryActivityEffect: CheckoutEffect()
        object GotoOrderHistoryEffect: CheckoutEffect()
        /**
         * deliveryAddressId defaults to 0 when no address is given.
         */
        data class ChangeDeliveryAddressEffect(val deliveryAddressId: Int = 0): CheckoutEffect()
        /**
         * Sends the payment data to the external provider. Its answer comes back as
         * OnPaymentVerifiedByExternalProviderEvent, paired with a verification token.
         */
        data class VerifyPaymentByExternalProviderEffect(val verifyPaymentData: VerifyPaymentData): CheckoutEffect()
        data class OrderPlacedEffect(val location: Location, val tableOrder: TableOrder): CheckoutEffect()
        data class OrderHasUnavailableItemsEffect(val orderItem: OrderItem): CheckoutEffect()
        /**
         * parentGroupId defaults to -1 when no parent group is given.
         */
        data class AddPairingMenuItemEffect(val location: Location, val menuItemId: Int, val parentGroupId: Int = -1): CheckoutEffect()
        data class AddPairingMenuGroupEffect(val location: Location, val menuItemGroupId: Int): CheckoutEffect()
        data class LoyaltyMinRedemptionErrorEffect(val minRedemptionAmount: Double) : CheckoutEffect()
        /**
         * curbsideData defaults to null, so the dialog can open without data filled in.
         */
        data class ShowChangeCurbsidePickupInfoDialogEffect(val curbsideData: CurbsideData? = null) : CheckoutEffect()
        data class GotoAddCutleryEffect(val groups: List<MenuItemGroup>, val location: Location): CheckoutEffect()

        data class ClosingSoonLocationEffect(val closeType: NavigationOutcome, val locationName: String): CheckoutEffect()
        data class ChangeLocationEffect(val location: Location): CheckoutEffect()
        object ClearBasketEffect: CheckoutEffect()

        data class ShowScanAndEarnMessageEffect(val tableOrder: TableOrder): CheckoutEffect()
        data class GotoAddMoreItemsEffect(val location: Location, val basketEmpty: Boolean): CheckoutEffect()

        /**
         * The four customize effects differ only in the extra data each needs. Time-slot and quick
         * order need just the restaurant and item, delivery adds a nullable address id, and
         * take-out adds the curbside flag.
         */
        data class CustomizeOrderItemForTimeSlotOrderEffect(val restaurantId: Int, val orderItem: OrderItem): CheckoutEffect()
        data class CustomizeOrderItemForDeliveryEffect(val restaurantId: Int, val orderItem: OrderItem, val deliveryAddressId: Int?): CheckoutEffect()
        data class CustomizeOrderItemForTakeOutEffect(val restaurantId: Int, val orderItem: OrderItem, val isCurbsideFlow: Boolean): CheckoutEffect()
        data class CustomizeOrderItemForQuickOrderEffect(val restaurantId: Int, val orderItem: OrderItem): CheckoutEffect()

        /**
         * Carries the donation groups together with the menu item ids already chosen, whereas
         * ShowDonationsEffect carries only the groups.
         */
        data class ModifyDonationsEffect(val donationGroups: List<MenuItemGroup>, val donationSelectedMenuItemIds: List<Int>): CheckoutEffect()
        data class ShowDonationsEffect(val donationGroups: List<MenuItemGroup>): CheckoutEffect()

        data class ChangeOrderTypeEffect(val result: ChangeOrderTypeUseCase.ChangeOrderTypeResult): CheckoutEffect()
        /**
         * timeZone is nullable, so the receiver must handle availability times with no time zone.
         */
        data class ShowOrderItemAvailabilityEffect(val times: List<OrderItemAvailability>, val timeZone: TimeZone?): CheckoutEffect()
        /**
         * Carries the whole reservation exception. The reservation events return only a code
         * string, plus an optional time when placing the order.
         */
        data class ShowOrderReservationDialogEffect(val reservationException: PlaceOrderReservationException): CheckoutEffect()
        data class ShowUpdateAppEffect(val exception: PlaceOrderUpdateAppException): CheckoutEffect()
        data class Show3dSecureFormEffect(val htmlForm: String): CheckoutEffect()
        object RefreshCartEffect: CheckoutEffect()
        object GooglePayFailedEffect: CheckoutEffect()
        /**
         * Holds everything the payment method picker needs in one effect: restaurant, order type,
         * allowed filter types, current payment calculation and order parameters.
         */
        data class NavigateToChangePaymentMethodEffect(
            val restaurantId: Int,
            val orderType: OrderType,
            val types: List<PaymentFilterType>,
            val calcPaymentsData: PaymentsManager.CalcPaymentsData,
            val orderParams: OrderParams
        ): CheckoutEffect()
        object ShowTimeSlotEffect: CheckoutEffect()
        /**
         * basket uses a star projection, so a basket of any item type fits, but its type-specific
         * contents cannot be added to through this reference. selectedDiscount is null when
         * nothing is selected.
         */
        data class GotoRewardsAndOffersEffect(
            val basket: CustomerBasket<*>,
            val predefinedDiscounts: List<Discount>,
            val selectedDiscount: Discount?,
            val showOnPlaceOrder: Boolean
            ): CheckoutEffect()
        /**
         * filter is nullable, so time slots can be requested without any filter.
         */
        data class GotoSelectTimeSlotEffect(val locationId: Int, val filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?): CheckoutEffect()
    }
}
