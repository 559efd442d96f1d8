/*
 * Declares the message types for the home landing screen: a sealed Event hierarchy for actions
 * triggered from the UI, one ViewState data class holding what the screen renders, and a sealed
 * Effect hierarchy for one-time side effects. The interface binds all three to ViewModelContract
 * through its type parameters, so an implementation receives Event values, exposes ViewState and
 * emits Effect values. Cases without payload are objects, so every use shares one instance, while
 * cases with data are data classes that compare by their fields. Because both hierarchies are
 * sealed, a when expression over either can be exhaustive without an else branch.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.data.ui.DepthMessage
import com.lorlalin.shared.data.ui.LoyaltyPoints
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * The type arguments name the nested classes, so an implementer of this contract is tied to
 * exactly these Event, ViewState and Effect types and no others.
 */
interface HomeContract : ViewModelContract<HomeContract.Event, HomeContract.ViewState, HomeContract.Effect> {
    // UI Triggered actions
    sealed class Event {
        object LoadEvent: Event()
        object ResumeEvent: Event()
        /**
         * Requires a non-null CardType, unlike RequestLoyaltyRewardsEvent, so the sender must
         * already know the card type.
         */
        data class GetLoyaltyEvent(val cardType: CardType): Event()
        data class BrandOfferClickedEvent(val offer: BrandOffer): Event()
        object ShowSignInEvent: Event()
        object ShowCampusEvent: Event()
        /**
         * cardType is nullable here, so a handler must cover the case where no card type is given.
         */
        data class RequestLoyaltyRewardsEvent(val cardType: CardType?): Event()
        /**
         * Carries a whole HomeCampusContract.State snapshot, the same payload type as
         * SelectedBrandChangedEvent, so only the event class tells the two apart.
         */
        data class OnCampusViewStateUpdatedEvent(val viewState: HomeCampusContract.State): Event()

        object RetryEvent: Event()
        /**
         * The token is a plain String, and nothing in this type keeps it non-empty or checks its
         * format.
         */
        data class OnTokenReceivedEvent(val token: String): Event()
        object DismissEvent: Event()
        object ShowStoreEvent: Event()
        object ShowRewardsEvent: Event()
        object ShowProfileEvent: Event()
        object ShowPaymentEvent: Event()
        object ShowOrderingEvent: Event()
        object ShowGiftCardEvent: Event()
        object ShowHistoryEvent: Event()
        object ShowDepthMessagesEvent: Event()
        object ShowBrandOffersEvent: Event()
        object ShowMenuEvent: Event()
        object PaymentMethodsClickedEvent: Event()
        object ProfileClickedEvent: Event()
        object ShowInboxEvent: Event()
        object ShowLoyaltyEvent: Event()
        object ShowLoyaltyDetailsEvent: Event()
        object RefreshLoyaltyRewardsEvent: Event()
        object DismissCurbsideOrderEvent: Event()
        object DismissLockerOrderEvent: Event()
        object DismissCheckInOrderEvent: Event()
        object ClearBasketEvent: Event()
        /**
         * Two instances with equal brandState values are equal, since data class equality compares
         * the payload.
         */
        data class SelectedBrandChangedEvent(val brandState: HomeCampusContract.State): Event()
        object IdleEvent: Event()
        object OrderNowEvent: Event()
        object RewardsClickedEvent: Event()
        object SendGiftClickedEvent: Event()
        object FavoritesClickedEvent: Event()
        object ScanAndPayClickedEvent: Event()
        object TrackingClickedEvent: Event()
        object MoreClickedEvent: Event()
        object GotoPaymentMethodsEvent: Event()
        object OnBackPressedEvent: Event()
    }

    // UI State
    data class ViewState(
        val customerStatus: CustomerStatus,
        val isLoading: Boolean,
        val greeting : String,
        val greetingSupportingText : String,
        val offers : List<MenuItem>,
        val isLoyaltyLoading: Boolean,
        val isBrandOffersLoading: Boolean,
        val brandOffers : List<BrandOffer>,

        val loyaltyPoints : LoyaltyPoints?,
        val depthMessage: DepthMessage,
        val depthMessageList: List<DepthMessage>,

        val basketItemCount: Int,
        val isShowCurbsideOrderReminder: Boolean,
        val checkInOrderReminderData: ActiveCheckInOrderData?,
        val isShowCheckInReminder: Boolean,
        val isShowOrderLockerMessage: Boolean,
        val isInboxIndicatorVisible: Boolean,
        val hasLoyaltyOnly: Boolean,
        val hasGrabAndGoOnly: Boolean,
        val location: Location?,
        val preorderEnabled: Boolean,
        val isBrandDisabled: Boolean = false,
        val hasSelectedBrand: Boolean = false,
    )

    // One-Time Side Effects
    sealed class Effect {
        object ShowOrderingEffect: Effect()
        object ShowPaymentEffect: Effect()
        object ShowProfileEffect: Effect()
        /**
         * needSignIn travels with the navigation request, as it does in HistoryEffect,
         * GotoPaymentMethodsEffect, GotoBrandOfferEffect and ShowLoyaltyEffect.
         */
        data class GotoProfileEffect(val needSignIn: Boolean): Effect()
        object ShowLocationSelectionEffect: Effect()
        /**
         * The two flags are independent, which gives four combinations, for example needSignIn
         * false with toFavoriteOrders true.
         */
        data class HistoryEffect(val needSignIn: Boolean, val toFavoriteOrders: Boolean): Effect()
        data class GotoPaymentMethodsEffect(val needSignIn: Boolean) : Effect()
        /**
         * The star projection accepts a CustomerBasket with any type argument, so a consumer
         * cannot rely on a specific argument without a cast.
         */
        data class GotoMyOrderPageEffect(val basket: CustomerBasket<*>): Effect()
        data class GotoFlowDataEffect(val flowData: FlowData) : Effect()

        data class GotoBrandOfferEffect(val offer: BrandOffer, val needSignIn: Boolean) : Effect()
        data class GotoAddNewPaymentCardEffect(val paymentFilterType: PaymentFilterType): Effect()
        object ShowSignInEffect: Effect()
        object ShowCampusEffect: Effect()

        /**
         * Carries the whole Customer value rather than an identifier.
         */
        data class CustomerChangedEffect(val customer: Customer): Effect()

        object RefreshEffect: Effect()
        object ShowGiftCardEffect: Effect()
        object ShowRewardsEffect: Effect()
        object ShowStoreEffect: Effect()
        /**
         * The message is delivered as given, and nothing here requires it to be non-empty.
         */
        data class ShowInvalidGiftProgramErrorEffect(val message: String) : Effect()
        object ShowLoadingEffect: Effect()
        object ClearErrorEffect: Effect()
        data class ErrorEffect(val message: String): Effect()


        /**
         * location is nullable, so the receiver must handle the case where no location is known.
         */
        data class OnClosingSoonWithItemsEffect(val location: Location?): Effect()
        /**
         * itemCount is a plain Int, and the type does not limit it to positive values.
         */
        data class OnTryToResumeOrderingWithItemsEffect(val itemCount: Int): Effect()

        /**
         * The list may be empty, since the type does not prevent it.
         */
        data class ShowDepthMessagesEffect(val depthMessages: List<DepthMessage>): Effect()
        object ShowMobileRegistrationEffect: Effect()
        /**
         * The basket uses the same star projection as GotoMyOrderPageEffect, so any basket type
         * argument fits.
         */
        data class LocationUnavailableEffect(val basket: CustomerBasket<*>): Effect()
        /**
         * showDetails sits next to needSignIn, so one effect covers both the summary and the
         * detailed loyalty view.
         */
        data class ShowLoyaltyEffect(val needSignIn: Boolean, val showDetails: Boolean): Effect()
        object ShowInboxEffect: Effect()
        object ShowBrandsEffect: Effect()
        object ConnectionErrorEffect: Effect()
        object ShowSendGiftEffect: Effect()
        object ShowFavoritesEffect: Effect()
        object ShowScanAndPayEffect: Effect()
        object OpenNavigationDrawerEffect: Effect()
        object ShowOffersEffect: Effect()
        object ShowOrderStatusEffect: Effect()
        object GotoBrowseMenuEffect: Effect()
    }
}
