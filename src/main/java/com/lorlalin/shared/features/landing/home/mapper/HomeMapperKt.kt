/*
 * Translates between the home screen's views, its two stores (HomeContract and
 * HomeCampusContract), and HomeController: view events become store events or controller outputs,
 * store states become view models, store effects become outputs, and controller inputs become
 * store events. Each mapper is a function value, or a factory returning one, and a null result
 * means the source item has no counterpart on that side. Several sources are split between two
 * mappers, so one click or input can reach a store, the controller, both, or neither. The only
 * captured state is the AppSettings and Resources given to the two factory functions.
 */
package com.lorlalin.shared.features.landing.home.mapper

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.data.ui.isAvailableForOrder
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract
import com.lorlalin.shared.features.landing.home.view.OrderNowView
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityView
import com.lorlalin.shared.features.landing.home.view.CurrentCampusView
import com.lorlalin.shared.features.landing.home.view.DepthMessageModel
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsView
import com.lorlalin.shared.features.landing.home.view.GreetingsMessageView
import com.lorlalin.shared.features.landing.home.view.GuestView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderNowViewEvent
import com.lorlalin.shared.features.landing.home.view.QuickAccessButtonsViewEvent
import com.lorlalin.shared.features.landing.view.NavigationDrawerView
import com.lorlalin.shared.util.CollectionsUtil

/**
 * Gives the controller output for a quick-access click; quickAccessButtonsViewEventToEvent below
 * gives the store event for the same click, so one click such as RewardsClicked yields both
 * GotoRewards and RewardsClickedEvent. The when has no else, so a new QuickAccessButtonsViewEvent
 * case will not compile until it is mapped here.
 */
val quickAccessButtonsViewEventToOutput: (QuickAccessButtonsViewEvent?) -> HomeController.Output? =
    { a ->
        when (a) {
            QuickAccessButtonsViewEvent.RewardsClicked -> HomeController.Output.GotoRewards
            QuickAccessButtonsViewEvent.SendGiftClicked -> HomeController.Output.GotoSendGift
            // StoreClicked gets no output; it is handled only through ShowStoreEvent in the event
            // mapper. MoreClicked below works the same way with MoreClickedEvent.
            QuickAccessButtonsViewEvent.StoreClicked -> null
            QuickAccessButtonsViewEvent.FavoritesClicked -> HomeController.Output.GotoFavorites
            QuickAccessButtonsViewEvent.ScanAndPayClicked -> HomeController.Output.GotoScanAndPay
            QuickAccessButtonsViewEvent.TrackingClicked -> HomeController.Output.GotoTracking
            null -> null
            // The output always passes false to PaymentMethodEvent, whatever the customer's state.
            // In the event mapper, the same click is sent as ShowGiftCardEvent.
            QuickAccessButtonsViewEvent.PaymentMethodsClicked -> HomeController.Output.PaymentMethodEvent(false)
            QuickAccessButtonsViewEvent.MoreClicked -> null
        }
    }

/**
 * This is the store-side twin of quickAccessButtonsViewEventToOutput. Every non-null case yields
 * an event, and like its twin it has no else branch, so new cases must be added in both places.
 */
val quickAccessButtonsViewEventToEvent: (QuickAccessButtonsViewEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            QuickAccessButtonsViewEvent.RewardsClicked -> HomeContract.Event.RewardsClickedEvent
            QuickAccessButtonsViewEvent.SendGiftClicked -> HomeContract.Event.SendGiftClickedEvent
            QuickAccessButtonsViewEvent.StoreClicked -> HomeContract.Event.ShowStoreEvent
            QuickAccessButtonsViewEvent.FavoritesClicked -> HomeContract.Event.FavoritesClickedEvent
            QuickAccessButtonsViewEvent.ScanAndPayClicked -> HomeContract.Event.ScanAndPayClickedEvent
            QuickAccessButtonsViewEvent.TrackingClicked -> HomeContract.Event.TrackingClickedEvent
            null -> null
            QuickAccessButtonsViewEvent.PaymentMethodsClicked -> HomeContract.Event.ShowGiftCardEvent
            QuickAccessButtonsViewEvent.MoreClicked -> HomeContract.Event.MoreClickedEvent
        }
    }

/**
 * Only three drawer clicks reach the home store from here: PaymentMethodClicked, TikTokClicked and
 * CloseClicked. navigationDrawerViewEventToOutput gives all three a null output, so this mapper is
 * their only route. The else branch means any new drawer event yields null here without a compile
 * error.
 */
val navigationDrawerViewEventToHomeStoreEvent: (NavigationDrawerView.NavigationDrawerViewEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            NavigationDrawerView.NavigationDrawerViewEvent.PaymentMethodClicked -> HomeContract.Event.ShowGiftCardEvent
            NavigationDrawerView.NavigationDrawerViewEvent.TikTokClicked -> HomeContract.Event.ShowRewardsEvent
            NavigationDrawerView.NavigationDrawerViewEvent.CloseClicked -> HomeContract.Event.ShowStoreEvent
            else -> null
        }
    }

/**
 * The else branch covers both null and any other GuestView.Input, so only the login and register
 * clicks produce an output.
 */
val guestViewEventToOutput: (GuestView.Input?) -> HomeController.Output? = { a ->
    when (a) {
        GuestView.Input.LoginClicked -> HomeController.Output.GotoSignIn
        GuestView.Input.RegisterClicked -> HomeController.Output.GotoSignUp
        else -> null
    }
}


/**
 * The third argument is true only when the customer status is Guest. Any other status, including
 * signed-in ones, passes false.
 */
val homeStateToGreetingsMessageModel: (HomeContract.ViewState) -> GreetingsMessageView.Model =
    { c ->
        GreetingsMessageView.Model(
            c.greeting,
            c.greetingSupportingText,
            c.customerStatus == CustomerStatus.Guest
        )
    }

/**
 * The model carries only a guest flag, which is true exactly when the status is Guest.
 */
val homeStateToGuestModel: (HomeContract.ViewState) -> GuestView.Model = { c ->
    GuestView.Model(c.customerStatus == CustomerStatus.Guest)
}

/**
 * This is the inverse of the guest flag: depth messages are enabled for every status except Guest.
 */
val homeStateToDepthMessageModel: (HomeContract.ViewState) -> DepthMessageModel = { c ->
    DepthMessageModel(c.customerStatus != CustomerStatus.Guest)
}

/**
 * The arguments are passed by position, so their order must match OrderNowView.Model. For the last
 * one, a null location counts as available (true). Otherwise it is whatever isAvailableForOrder
 * returns for the current preorderEnabled value.
 */
val homeStateToBottomToolbarModel: (HomeContract.ViewState) -> OrderNowView.Model =
    { c ->
        OrderNowView.Model(
            c.basketItemCount,
            c.customerStatus != CustomerStatus.Guest,
            c.hasLoyaltyOnly,
            c.hasGrabAndGoOnly,
            c.location?.isAvailableForOrder(c.preorderEnabled) ?: true
        )
    }

/**
 * Forwards only the curbside reminder flag. The reminder's own dismissal comes back through
 * curbsideReminderEventToEvent.
 */
val homeStateToCurbsideReminderView: (HomeContract.ViewState) -> SnackbarVisibilityView.ViewState =
    { c ->
        SnackbarVisibilityView.ViewState(
            c.isShowCurbsideOrderReminder
        )
    }

/**
 * Pairs the visibility flag with the data the reminder shows. Its OK click returns through
 * checkInReminderEventToEvent as DismissCheckInOrderEvent.
 */
val homeStateToCheckInReminderView: (HomeContract.ViewState) -> CheckInReminderView.ViewState =
    { c ->
        CheckInReminderView.ViewState(
            c.isShowCheckInReminder,
            c.checkInOrderReminderData
        )
    }

/**
 * Forwards only the locker message flag. Its dismissal returns through
 * orderLockerStatusMessageEventToEvent.
 */
val homeStateToOrderLockerStatusMessageView: (HomeContract.ViewState) -> OrderLockerStatusMessageView.ViewState =
    { c ->
        OrderLockerStatusMessageView.ViewState(
            c.isShowOrderLockerMessage
        )
    }


/**
 * There is no else branch, so the when lists every case; OkClickedEvent is the only non-null one.
 */
val checkInReminderEventToEvent: (CheckInReminderView.CheckInReminderEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            CheckInReminderView.CheckInReminderEvent.OkClickedEvent -> HomeContract.Event.DismissCheckInOrderEvent
            null -> null
        }
    }

/**
 * Closes the loop on the curbside reminder by turning its OK click into the store's dismiss event.
 */
val curbsideReminderEventToEvent: (SnackbarVisibilityView.SnackbarVisibilityEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            SnackbarVisibilityView.SnackbarVisibilityEvent.OkClickedEvent -> HomeContract.Event.DismissCurbsideOrderEvent
            null -> null
        }
    }

/**
 * Closes the loop on the locker message by turning its Dismiss input into the store's dismiss
 * event.
 */
val orderLockerStatusMessageEventToEvent: (OrderLockerStatusMessageView.Input?) -> HomeContract.Event? =
    { a ->
        when (a) {
            OrderLockerStatusMessageView.Input.Dismiss -> HomeContract.Event.DismissLockerOrderEvent
            null -> null
        }
    }

/**
 * Works together with bottomToolbarViewEventToHomeCampusStoreEvent: an OrderNowClickedEvent
 * reaches exactly one of the two stores, chosen by isCampusBased.
 */
val bottomToolbarViewEventToEvent: (OrderNowView.OrderNowEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            OrderNowView.OrderNowEvent.NewOrderClickedEvent -> HomeContract.Event.ShowCampusEvent
            is OrderNowView.OrderNowEvent.OrderNowClickedEvent -> {
                // Example: with isCampusBased = false, the home store gets OrderNowEvent and the
                // campus mapper returns null. With true, this returns null and the campus store
                // gets OnLoadedEvent.
                if (!a.isCampusBased) HomeContract.Event.OrderNowEvent else null
            }

            null -> null
        }
    }

/**
 * This is the campus-store side of the bottom toolbar. NewOrderClickedEvent reaches only the home
 * store (as ShowCampusEvent), so it maps to null here.
 */
val bottomToolbarViewEventToHomeCampusStoreEvent: (OrderNowView.OrderNowEvent?) -> HomeCampusContract.Event? =
    { a ->
        when (a) {
            is OrderNowView.OrderNowEvent.OrderNowClickedEvent -> {
                // Here a campus-based order-now click makes the campus store load again, instead
                // of starting the home store's order flow.
                if (a.isCampusBased) HomeCampusContract.Event.OnLoadedEvent else null
            }

            OrderNowView.OrderNowEvent.NewOrderClickedEvent -> null
            null -> null
        }
    }

/**
 * Unlike the bottom toolbar mapper, this has no campus check: OrderNowClicked always becomes
 * OrderNowEvent for the home store.
 */
val orderNowViewEventToEvent: (OrderNowViewEvent?) -> HomeContract.Event? =
    { a ->
        when (a) {
            OrderNowViewEvent.OrderNowClicked -> HomeContract.Event.OrderNowEvent
            null -> null
        }
    }

/**
 * The returned lambda captures settings. The URL fields are read when an event arrives, not when
 * the mapper is built. There is no else branch, so every drawer event must be listed here.
 */
fun navigationDrawerViewEventToOutput(
    settings: AppSettings
): (NavigationDrawerView.NavigationDrawerViewEvent?) -> HomeController.Output? =
    { a ->
        when (a) {
            // HomeClicked leads to the welcome output rather than to any home-store event.
            NavigationDrawerView.NavigationDrawerViewEvent.HomeClicked -> HomeController.Output.ShowWelcome
            NavigationDrawerView.NavigationDrawerViewEvent.InboxClicked -> HomeController.Output.GotoInbox
            NavigationDrawerView.NavigationDrawerViewEvent.LogOutClicked -> HomeController.Output.ShowSignOutPrompt
            // CloseClicked has no controller output; navigationDrawerViewEventToHomeStoreEvent
            // sends it to the home store as ShowStoreEvent instead.
            NavigationDrawerView.NavigationDrawerViewEvent.CloseClicked -> null
            NavigationDrawerView.NavigationDrawerViewEvent.FavoriteItemsClicked -> HomeController.Output.GotoFavorites
            NavigationDrawerView.NavigationDrawerViewEvent.LocationsClicked -> HomeController.Output.GotoStore
            NavigationDrawerView.NavigationDrawerViewEvent.ReferFriendClicked -> HomeController.Output.ReferFriend
            // This branch and the link branches below hand the controller a URL taken from
            // AppSettings, so changing a link means changing the setting, not this mapper.
            NavigationDrawerView.NavigationDrawerViewEvent.TermsClicked -> HomeController.Output.OpenTermsOfUse(
                settings.termsAndConditionsUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.PrivacyPolicyClicked -> HomeController.Output.OpenPrivacyPolicy(
                settings.privacyPolicyUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.ContactUsClicked -> HomeController.Output.OpenContactUs(
                settings.contactUsUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.SendGiftClicked -> HomeController.Output.GotoSendGift
            // OrderHistoryClicked maps to the same GotoTracking output as the quick-access
            // TrackingClicked.
            NavigationDrawerView.NavigationDrawerViewEvent.OrderHistoryClicked -> HomeController.Output.GotoTracking
            NavigationDrawerView.NavigationDrawerViewEvent.MyProfileClicked -> HomeController.Output.GotoAccount
            NavigationDrawerView.NavigationDrawerViewEvent.LogInClicked -> HomeController.Output.GotoSignIn
            NavigationDrawerView.NavigationDrawerViewEvent.FaqClicked -> HomeController.Output.OpenFaq(settings.faqUrl)
            NavigationDrawerView.NavigationDrawerViewEvent.FacebookClicked -> HomeController.Output.OpenFacebook(
                settings.facebookUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.InstagramClicked -> HomeController.Output.OpenInstagram(
                settings.instagramUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.TwitterClicked -> HomeController.Output.OpenTwitter(
                settings.twitterUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.YoutubeClicked -> HomeController.Output.OpenYoutube(
                settings.youtubeUrl
            )

            NavigationDrawerView.NavigationDrawerViewEvent.DeliveryClicked -> HomeController.Output.DeliveryAddresses
            // These cases have no output. PaymentMethodClicked and TikTokClicked still reach the
            // home store through navigationDrawerViewEventToHomeStoreEvent, but
            // DiningWebsiteClicked yields null in both drawer mappers.
            NavigationDrawerView.NavigationDrawerViewEvent.DiningWebsiteClicked,
            NavigationDrawerView.NavigationDrawerViewEvent.PaymentMethodClicked,
            NavigationDrawerView.NavigationDrawerViewEvent.TikTokClicked,
            null -> null
        }
    }


/**
 * Turns each home-store effect into a controller output. The when has no else, so a new
 * HomeContract.Effect case must be placed here, even if it maps to null. Data-carrying effects
 * mostly forward their fields unchanged, such as needSignIn, basket or message.
 */
val homeEffectToOutput: (HomeContract.Effect?) -> HomeController.Output? = { a ->
    when (a) {
        HomeContract.Effect.ShowSignInEffect -> HomeController.Output.GotoSignIn
        HomeContract.Effect.ShowRewardsEffect -> HomeController.Output.GotoRewards
        HomeContract.Effect.ShowSendGiftEffect -> HomeController.Output.GotoSendGift
        HomeContract.Effect.ShowFavoritesEffect -> HomeController.Output.GotoFavorites
        HomeContract.Effect.ShowScanAndPayEffect -> HomeController.Output.GotoScanAndPay
        HomeContract.Effect.OpenNavigationDrawerEffect -> HomeController.Output.OpenNavigationDrawer
        HomeContract.Effect.ShowOffersEffect -> HomeController.Output.GotoOffers
        is HomeContract.Effect.ShowGiftCardEffect -> HomeController.Output.ShowLocationPicker
        is HomeContract.Effect.HistoryEffect -> HomeController.Output.HistoryEvent(
            a.needSignIn,
            a.toFavoriteOrders
        )

        is HomeContract.Effect.GotoPaymentMethodsEffect -> HomeController.Output.PaymentMethodEvent(a.needSignIn)
        is HomeContract.Effect.GotoProfileEffect -> HomeController.Output.UserProfileEvent(a.needSignIn)
        is HomeContract.Effect.CustomerChangedEffect -> HomeController.Output.CustomerChangedEvent(a.customer)
        is HomeContract.Effect.GotoMyOrderPageEffect -> HomeController.Output.GotoMyOrder(a.basket)
        is HomeContract.Effect.GotoAddNewPaymentCardEffect -> HomeController.Output.GotoAddNewPaymentCard(
            a.paymentFilterType
        )

        is HomeContract.Effect.ErrorEffect -> HomeController.Output.ErrorEvent(a.message)
        is HomeContract.Effect.ShowDepthMessagesEffect -> HomeController.Output.ShowDepthMessagesEffect(
            a.depthMessages
        )

        is HomeContract.Effect.GotoFlowDataEffect -> HomeController.Output.GotoFlowDataOutput(a.flowData)
        is HomeContract.Effect.ShowInboxEffect -> HomeController.Output.GotoInbox
        // A null effect and ShowCampusEffect both produce no controller output.
        null, HomeContract.Effect.ShowCampusEffect -> null
        is HomeContract.Effect.ShowInvalidGiftProgramErrorEffect -> HomeController.Output.ShowErrorOutput(
            a.message
        )

        is HomeContract.Effect.OnClosingSoonWithItemsEffect -> HomeController.Output.OnClosingSoonWithItemsOutput(null)
        is HomeContract.Effect.OnTryToResumeOrderingWithItemsEffect -> HomeController.Output.ShowContinueOrderingDialogOutput(
            0
        )

        is HomeContract.Effect.GotoBrandOfferEffect -> HomeController.Output.GotoBrandOfferOutput(
            a.offer,
            a.needSignIn
        )

        is HomeContract.Effect.ShowOrderStatusEffect -> HomeController.Output.GotoOrderStatus
        is HomeContract.Effect.GotoBrowseMenuEffect -> HomeController.Output.GotoBrowseMenu
        HomeContract.Effect.ConnectionErrorEffect -> HomeController.Output.ShowNoNetwork
        is HomeContract.Effect.LocationUnavailableEffect -> HomeController.Output.ShowUnavailable
        HomeContract.Effect.ShowStoreEffect -> HomeController.Output.GotoStore
        // The brands effect leads to campus selection in the controller.
        HomeContract.Effect.ShowBrandsEffect -> HomeController.Output.GotoCampusSelection
        HomeContract.Effect.ShowLoadingEffect -> HomeController.Output.ShowLoadingIndicator
        HomeContract.Effect.RefreshEffect -> HomeController.Output.ShowRefreshPrompt
        HomeContract.Effect.ShowProfileEffect -> HomeController.Output.GotoAccount
        // ShowGiftCardEffect, listed above, also maps to ShowLocationPicker, so the controller
        // receives the same output for both effects.
        HomeContract.Effect.ShowLocationSelectionEffect -> HomeController.Output.ShowLocationPicker
        is HomeContract.Effect.ShowLoyaltyEffect -> HomeController.Output.GotoWallet
        HomeContract.Effect.ShowOrderingEffect -> HomeController.Output.GotoMenu
        // These three effects have no controller output.
        HomeContract.Effect.ShowPaymentEffect, HomeContract.Effect.ClearErrorEffect,
        HomeContract.Effect.ShowMobileRegistrationEffect -> null
    }
}

/**
 * A null isGuest is treated as guest (true), so the view shows guest state until the store reports
 * otherwise.
 */
val homeCampusStateToCurrentCampusView: (HomeCampusContract.State) -> CurrentCampusView.Model =
    { a ->
        CurrentCampusView.Model(
            a.isLoading,
            a.isGuest ?: true,
            a.selectedBrand,
            a.isHideGuestCustomerGreetings
        )
    }

/**
 * Maps campus-store effects to controller outputs. There is no else branch, so every
 * HomeCampusContract.Effect case, including null, is listed below.
 */
val homeCampusEffectToOutput: (HomeCampusContract.Effect?) -> HomeController.Output? =
    { a ->
        when (a) {
            is HomeCampusContract.Effect.ShowClosestBrandSuggestionEffect -> {
                // Both the currently selected brand and the closest one are forwarded, so the
                // controller can offer to switch from one to the other.
                HomeController.Output.ShowClosestBrandSuggestionEvent(a.selectedBrand, a.closestBrand)
            }

            is HomeCampusContract.Effect.GotoBrandSelectionEffect -> {
                HomeController.Output.SelectCampusEvent(
                    a.selectionRequired,
                    a.proceedWithOrderFlow
                )
            }

            HomeCampusContract.Effect.ShowTermsEffect -> {
                HomeController.Output.ShowTermsPrompt
            }

            is HomeCampusContract.Effect.GotoOrderHistoryEffect -> {
                // needSignIn is fixed at false here, whereas the home store's HistoryEffect
                // forwards its own needSignIn.
                HomeController.Output.HistoryEvent(
                    false,
                    a.toFavoriteOrders
                )
            }

            HomeCampusContract.Effect.GotoTrackingEffect -> {
                HomeController.Output.GotoTracking
            }

            // The Inbox quick access's effect: the inbox list, as the drawer's Inbox opens it.
            HomeCampusContract.Effect.GotoReceiptEffect -> HomeController.Output.GotoInbox

            is HomeCampusContract.Effect.GotoPaymentMethodsEffect -> HomeController.Output.PaymentMethodEvent(
                false
            )

            HomeCampusContract.Effect.GotoScanAndPayEffect -> HomeController.Output.GotoScanAndPay

            is HomeCampusContract.Effect.GotoChooseScanAndPayLocationEffect -> {
                HomeController.Output.GotoChooseScanAndPayLocationEvent(a.brand)
            }

            HomeCampusContract.Effect.ShowPermissionRationaleEffect -> HomeController.Output.ShowPermissionRationale

            HomeCampusContract.Effect.GotoSendGiftEffect -> {
                HomeController.Output.GotoSendGift
            }

            is HomeCampusContract.Effect.StartOrderFlowEffect -> {
                // With a known order location, ordering starts there directly. A null
                // orderLocation falls back to letting the customer pick a location.
                if (a.orderLocation != null) {
                    HomeController.Output.OrderNowAtLocationEvent(a.orderLocation)
                } else {
                    HomeController.Output.ShowLocationPicker
                }
            }

            is HomeCampusContract.Effect.ShowLocationInfoEffect -> {
                HomeController.Output.ShowLocationInfoEvent(a.locationId)
            }

            is HomeCampusContract.Effect.ShowScanItemAndPayEffect -> {
                HomeController.Output.ShowScanItemAndPayEvent(a.locationId, a.locationName)
            }

            is HomeCampusContract.Effect.GotoCheckoutEffect -> {
                // Checkout reuses the GotoMyOrder output that the home store's
                // GotoMyOrderPageEffect also produces, carrying the effect's basket.
                HomeController.Output.GotoMyOrder(a.basket)
            }

            is HomeCampusContract.Effect.GotoGrabAndGoEffect -> {
                HomeController.Output.GotoGrabAndGoEvent(a.selectedBrand)
            }

            is HomeCampusContract.Effect.GotoAddCustomerCardEffect -> {
                HomeController.Output.GotoAddCustomerCardEffect(a.programs, a.cards)
            }

            is HomeCampusContract.Effect.GotoCampusPaymentCardsEffect -> {
                HomeController.Output.GotoCampusPaymentCards
            }

            HomeCampusContract.Effect.GotoLoyaltyAndGiftEffect -> {
                HomeController.Output.GotoLoyaltyAndGift
            }

            is HomeCampusContract.Effect.GotoAddNewPaymentCardEffect -> {
                HomeController.Output.GotoAddNewPaymentCard(a.paymentFilterType)
            }

            HomeCampusContract.Effect.GotoSelfCheckoutEffect -> {
                HomeController.Output.GotoSelfCheckout
            }

            HomeCampusContract.Effect.GotoMobilePayEffect -> {
                HomeController.Output.GotoMobilePay
            }

            HomeCampusContract.Effect.GotoRewardsEffect -> {
                HomeController.Output.GotoRewards
            }
            HomeCampusContract.Effect.GotoFavoriteItemsEffect -> HomeController.Output.GotoFavorites
            is HomeCampusContract.Effect.GotoSignInEffect -> HomeController.Output.GotoSignIn
            HomeCampusContract.Effect.GotoProfileEffect -> HomeController.Output.GotoAccount
            // These two effects produce no controller output.
            HomeCampusContract.Effect.GotoHomeEffect, HomeCampusContract.Effect.GotoSettingsEffect -> null

            null -> null

            is HomeCampusContract.Effect.GotoLocationIdentifierEffect -> {
                HomeController.Output.GotoLocationIdentifierOutput(
                    a.orderType
                )
            }

            HomeCampusContract.Effect.GotoBrowseMenuEffect -> {
                HomeController.Output.GotoBrowseMenu
            }
        }
    }

/**
 * Feeds controller inputs to the home store. Inputs not listed, such as OnRetryClicked,
 * OnClosestCampusConfirmed and OnLocationPermissionGranted, fall into else and yield null. They
 * are routed to the campus store by homeInputToHomeCampusStoreInput.
 */
val controllerInputToStoreInput: (HomeController.Input) -> HomeContract.Event? =
    { c ->
        when (c) {
            HomeController.Input.OnBackPressed -> HomeContract.Event.OnBackPressedEvent
            is HomeController.Input.OnTokenReceived -> HomeContract.Event.OnTokenReceivedEvent(c.token)
            is HomeController.Input.StartOrder -> {
                // Example: StartOrder with isCampusBased = false gives ShowCampusEvent here, while
                // homeInputToHomeCampusStoreInput also gives OnLoadedEvent, so both stores act.
                // With true, only the campus store receives an event.
                if (!c.isCampusBased) HomeContract.Event.ShowCampusEvent else null
            }

            // Sign-out from the controller dismisses the home screen's state through DismissEvent.
            HomeController.Input.OnSignOutClicked -> HomeContract.Event.DismissEvent
            HomeController.Input.OnScreenResumed -> HomeContract.Event.ResumeEvent
            else -> null
        }
    }

/**
 * The campus-store side of controller inputs. It has no else branch, so a new HomeController.Input
 * case must be listed here before this compiles.
 */
val homeInputToHomeCampusStoreInput: (HomeController.Input) -> HomeCampusContract.Event? =
    { controllerInput ->
        when (controllerInput) {
            is HomeController.Input.StartOrder -> {
                // Unlike the home-store mapper, this ignores isCampusBased: every StartOrder makes
                // the campus store reload.
                HomeCampusContract.Event.OnLoadedEvent
            }

            is HomeController.Input.OnClosestCampusConfirmed -> {
                HomeCampusContract.Event.OnClosestLocationConfirmedEvent(
                    controllerInput.brand,
                    controllerInput.confirmed,
                    controllerInput.doNotAskAgain
                )
            }

            is HomeController.Input.OnLocationPermissionGranted -> {
                HomeCampusContract.Event.OnLocationPermissionGrantedEvent(
                    controllerInput.granted,
                    controllerInput.neverAskAgain
                )
            }

            // These two inputs are handled only by the home store, through
            // controllerInputToStoreInput.
            HomeController.Input.OnBackPressed, is HomeController.Input.OnTokenReceived -> null

            // A retry asks the campus store to refresh; the home store gets nothing for it.
            HomeController.Input.OnRetryClicked -> {
                HomeCampusContract.Event.OnRefreshEvent
            }

            // These two inputs are also home-store only, becoming DismissEvent and ResumeEvent
            // there.
            HomeController.Input.OnSignOutClicked, HomeController.Input.OnScreenResumed -> null
        }
    }

/**
 * Passes the clicked button's id to the campus store. This is the click side of the buttons built
 * by homeCampusStateToDynamicQuickButtonsModel.
 */
val dynamicQuickAccessButtonsViewEventToHomeCampusStoreEvent: (DynamicQuickAccessButtonsView.Event?) -> HomeCampusContract.Event? =
    { a ->
        when (a) {
            is DynamicQuickAccessButtonsView.Event.ButtonClicked -> HomeCampusContract.Event.OnQuickAccessButtonClickedEvent(
                a.id
            )

            null -> null
        }
    }


/**
 * Returns null for every input. ChangeLocationClick is handled only by
 * currentCampusViewEventToHomeOutput.
 */
val currentCampusViewEventToHomeCampusStoreEvent: (CurrentCampusView.HomeInput?) -> HomeCampusContract.Event? =
    { a ->
        when (a) {
            CurrentCampusView.HomeInput.ChangeLocationClick -> null
            null -> null
        }
    }

val currentCampusViewEventToHomeOutput: (CurrentCampusView.HomeInput?) -> HomeController.Output? =
    { a ->
        when (a) {
            // A change-location click opens campus selection with both flags false: selection is
            // not required and no order flow follows.
            CurrentCampusView.HomeInput.ChangeLocationClick -> {
                HomeController.Output.SelectCampusEvent(
                    false,
                    false
                )
            }

            null -> null
        }
    }

/**
 * Builds the state-to-buttons mapper for the campus home. The supported set and limit are fixed
 * once per factory call, and each state then yields up to maxCount buttons. Button order follows
 * the brand's configured order, and the text comes from resources at mapping time.
 */
fun homeCampusStateToDynamicQuickButtonsModel(
    appSettings: AppSettings,
    resources: Resources,
): (HomeCampusContract.State) -> DynamicQuickAccessButtonsView.ViewState {
    // Only these functions can become buttons. A function added here also needs its own branch in
    // the when below to get a button.
    val supportedButtons =
        CollectionsUtil.toList(
            QuickAccessFunction.MyFavoriteOrders, QuickAccessFunction.OrderHistory, QuickAccessFunction.PaymentMethods,
            QuickAccessFunction.MyFavoriteItems, QuickAccessFunction.AboutUs, QuickAccessFunction.ScanItemsAndPay,
            QuickAccessFunction.CampusPaymentCardProgram, QuickAccessFunction.SendGiftCard,
            QuickAccessFunction.RewardsAndOffers, QuickAccessFunction.MobilePay,
            QuickAccessFunction.SelfCheckout, QuickAccessFunction.Inbox,
            QuickAccessFunction.LoyaltyAndGift,
        )
    // The cap is applied before the AboutUs location check below, so a state can end up with fewer
    // than four buttons.
    val maxCount = 4

    // Steps run in order: copy the brand's function list, drop Inbox if it is disabled, discard
    // everything unless isGuest is false, filter to supported functions, cap the count, then build
    // a button for each.
    return { c ->
        // Brand functions are only offered once the customer is known not to be a guest.
        val mobileAppFunctions: List<QuickAccessFunction> =
            c.selectedBrand?.settings?._quickAccessFunctions?.toMutableList()?.apply {
                // toMutableList works on a new list, so removing Inbox leaves the brand settings'
                // own list untouched. A null brand, settings or function list, or a null or true
                // isGuest, all end in emptyList.
                if (appSettings.isInboxEnabled.not()) remove(QuickAccessFunction.Inbox)
            }?.takeIf { c.isGuest == false } ?: emptyList()

        // filter keeps the brand's order, and take(4) keeps the first four supported functions.
        // Example: [Inbox, AboutUs, OrderHistory, PaymentMethods, SendGiftCard] with the inbox
        // disabled becomes [AboutUs, OrderHistory, PaymentMethods, SendGiftCard].
        val functions: List<QuickAccessFunction> = mobileAppFunctions
            .filter { supportedButtons.contains(it) }
            .take(maxCount)

        // A new list is built for every state, so each emitted ViewState has its own button list.
        val buttons: MutableList<DynamicQuickAccessButtonsView.QuickAccessButton> = ArrayList()
        // Each function adds at most one button; only AboutUs can add none.
        for (function in functions) {
            when (function) {
                QuickAccessFunction.MyFavoriteOrders -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_label_favourite_orders_qaf),
                            resources.getString(R.string.mgn_favourite_orders_description),
                            R.drawable.ic_favorite_off
                        )
                    )
                }

                QuickAccessFunction.OrderHistory -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_order_history_title_label),
                            resources.getString(R.string.mgn_home_order_history_subtitle_label),
                            R.drawable.ic_history
                        )
                    )
                }

                QuickAccessFunction.ScanItemsAndPay -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_label_scan_and_pay),
                            resources.getString(R.string.mgn_home_label_explanation_scan_and_pay),
                            R.drawable.ic_scan_and_pay
                        )
                    )
                }

                QuickAccessFunction.CampusPaymentCardProgram -> {
                    // The title depends on how many programs exist. With two or more, it is the
                    // generic payment-cards title; with exactly one, it is that program's name, or
                    // the default label if the name is null; with none or a null list, it is the
                    // default label.
                    val ppc = c.selectedBrand?.paymentCardPrograms
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            when {
                                (ppc != null) && (ppc.size > 1) -> resources.getString(
                                    R.string.mgn_payment_cards_title
                                )

                                ((ppc != null) && (ppc.size == 1)) -> ppc.firstOrNull()?.programName
                                    ?: resources.getString(R.string.mgn_home_label_campus_payment_card_program)

                                else -> resources.getString(R.string.mgn_home_label_campus_payment_card_program)
                            },
                            resources.getString(R.string.mgn_home_label_campus_payment_card_program_description_cards_available),
                            R.drawable.ic_card_membership_24
                        )
                    )
                }

                QuickAccessFunction.PaymentMethods -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_label_payment_methods),
                            resources.getString(R.string.mgn_home_label_payment_methods_description),
                            R.drawable.mgn_ic_account_balance_wallet_24
                        )
                    )
                }

                QuickAccessFunction.MyFavoriteItems -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_label_favorite_items),
                            resources.getString(R.string.mgn_home_label_favorite_items_description),
                            R.drawable.ic_favorite_outline_24
                        )
                    )
                }

                QuickAccessFunction.AboutUs -> {
                    // AboutUs is skipped when the brand has no locations. In the earlier example,
                    // a brand with no locations would yield three buttons, because the fourth slot
                    // was already spent on AboutUs.
                    val locations = c.selectedBrand?.locations ?: emptyList()
                    if (locations.isNotEmpty()) {
                        buttons.add(
                            DynamicQuickAccessButtonsView.QuickAccessButton(
                                function,
                                resources.getString(R.string.mgn_home_label_about_us),
                                resources.getString(R.string.mgn_home_label_about_us_description),
                                R.drawable.ic_info
                            )
                        )
                    }
                }

                QuickAccessFunction.RewardsAndOffers -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_rewards_title_label),
                            resources.getString(R.string.mgn_home_rewards_subtitle_label),
                            R.drawable.ic_rewards
                        )
                    )
                }

                QuickAccessFunction.SendGiftCard -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_send_gift_title_label),
                            resources.getString(R.string.mgn_home_send_gift_subtitle_label),
                            R.drawable.ic_giftcard
                        )
                    )
                }

                // Mobile pay uses the same icon as ScanItemsAndPay but different strings.
                QuickAccessFunction.MobilePay -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_home_navigation_item_mobile_pay),
                            resources.getString(R.string.mgn_home_navigation_item_mobile_pay_details),
                            R.drawable.ic_scan_and_pay
                        )
                    )
                }

                // This branch can only be reached when isInboxEnabled is true, because Inbox is
                // removed from the brand's list earlier otherwise.
                QuickAccessFunction.Inbox -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_inbox_list_qaf_title),
                            resources.getString(R.string.mgn_inbox_list_qaf_subtitle),
                            R.drawable.ic_inbox
                        )
                    )
                }

                // The SelfCheckout button takes its label and description from the grab-and-go
                // template strings.
                QuickAccessFunction.SelfCheckout -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_template_quick_access_grab_and_go_label),
                            resources.getString(R.string.mgn_template_quick_access_grab_and_go_description),
                            R.drawable.ic_grab_and_go
                        )
                    )
                }

                QuickAccessFunction.LoyaltyAndGift -> {
                    buttons.add(
                        DynamicQuickAccessButtonsView.QuickAccessButton(
                            function,
                            resources.getString(R.string.mgn_loyalty_and_gift_list_qaf_title),
                            resources.getString(R.string.mgn_loyalty_and_gift_list_qaf_subtitle),
                            R.drawable.ic_loyalty_and_gift
                        )
                    )
                }
            }
        }
        // An empty list is a valid result, for guests, for brands without quick-access functions,
        // or when none are supported.
        DynamicQuickAccessButtonsView.ViewState(buttons)
    }
}
