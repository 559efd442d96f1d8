/*
 * Defines the campus home screen's contract: the state it renders, the events it accepts and the
 * navigation and dialog effects it emits, bound together as the three type parameters of
 * ViewModelContract. Every State field has a default, so State() with no arguments is a complete
 * value. Events are objects or small data classes carrying the user's choices, and effects carry
 * whatever their destination needs, such as a basket, brand, location or card list.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.brands.ClosestBrand
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.presentation.ViewModelContract

interface HomeCampusContract : ViewModelContract<HomeCampusContract.Event, HomeCampusContract.State, HomeCampusContract.Effect> {

    /**
     * isGuest defaults to null, a third value besides true and false that readers of the state
     * must handle.
     */
    data class State(
        val isLoading: Boolean = false,
        val isGuest: Boolean? = null,
        val selectedBrand: SelectedBrand? = null,
        val isHideGuestCustomerGreetings: Boolean = false
    )

    sealed class Event {
        object OnLoadedEvent : Event()
        /**
         * confirmed and doNotAskAgain are independent flags, so a user can decline the suggested
         * closest brand and still ask not to be prompted again.
         */
        data class OnClosestLocationConfirmedEvent(
            val brand: ClosestBrand,
            val confirmed: Boolean,
            val doNotAskAgain: Boolean
        ) : Event()

        /**
         * The permission outcome and the do-not-ask-again choice arrive together in one event.
         */
        data class OnLocationPermissionGrantedEvent(
            val granted: Boolean,
            val doNotAskAgain: Boolean
        ) : Event()

        data class OnQuickAccessButtonClickedEvent(val buttonId: QuickAccessFunction) : Event()
        object OnRefreshEvent : Event()
    }

    sealed class Effect {
        object GotoHomeEffect : Effect()
        object GotoProfileEffect : Effect()
        object GotoReceiptEffect : Effect()
        object GotoTrackingEffect : Effect()
        object GotoSendGiftEffect : Effect()
        object GotoLoyaltyAndGiftEffect : Effect()
        object GotoMobilePayEffect : Effect()
        object GotoPaymentMethodsEffect : Effect()
        object ShowPermissionRationaleEffect : Effect()
        object GotoRewardsEffect : Effect()
        object GotoBrowseMenuEffect : Effect()
        object GotoSettingsEffect : Effect()
        object GotoFavoriteItemsEffect : Effect()
        object ShowTermsEffect : Effect()
        object GotoScanAndPayEffect : Effect()
        object GotoCampusPaymentCardsEffect : Effect()
        object GotoSelfCheckoutEffect : Effect()
        /**
         * toFavoriteOrders chooses whether order history opens on the favorite orders.
         */
        data class GotoOrderHistoryEffect(val toFavoriteOrders: Boolean) : Effect()
        /**
         * Unlike the other parameterless effects, this is a plain class rather than an object, so
         * each instance is distinct and two GotoSignInEffect values never compare equal.
         */
        class GotoSignInEffect : Effect()
        /**
         * The star projection lets a CustomerBasket of any type argument be sent to checkout.
         */
        data class GotoCheckoutEffect(val basket: CustomerBasket<*>) : Effect()
        data class GotoLocationIdentifierEffect(
            val orderType: OrderType
        ) : Effect()

        data class GotoGrabAndGoEffect(
            val selectedBrand: SelectedBrand?
        ) : Effect()

        /**
         * brand and orderLocation are nullable, so the order flow can be started without either,
         * while isLoggedIn must always be supplied.
         */
        data class StartOrderFlowEffect(
            val brand: SelectedBrand?,
            val orderLocation: Location?,
            val isLoggedIn: Boolean
        ) : Effect()

        data class ShowLocationInfoEffect(
            val locationId: Int
        ) : Effect()

        data class ShowClosestBrandSuggestionEffect(
            val selectedBrand: SelectedBrand,
            val closestBrand: ClosestBrand
        ) : Effect()

        /**
         * Carries both the available card programs and the customer's existing cards to the
         * add-card screen.
         */
        data class GotoAddCustomerCardEffect(
            val programs: List<PaymentCardProgram>,
            val cards: List<CustomerCard>
        ) : Effect()

        data class ShowScanItemAndPayEffect(
            val locationId: Int,
            val locationName: String
        ) : Effect()

        data class GotoChooseScanAndPayLocationEffect(
            val brand: SelectedBrand?
        ) : Effect()

        /**
         * The two flags are independent, giving four combinations of required selection and
         * continuing into the order flow.
         */
        data class GotoBrandSelectionEffect(
            val selectionRequired: Boolean,
            val proceedWithOrderFlow: Boolean
        ) : Effect()

        data class GotoAddNewPaymentCardEffect(val paymentFilterType: PaymentFilterType) : Effect()
    }

}
