/*
 * Maps between the navigation drawer and the landing feature. Drawer click events become either a
 * landing event or a main-screen event. The landing view state becomes either the drawer's Model
 * or a LoadingModel. Each mapper is a stateless lambda value that callers invoke once per event or
 * per state. A null result means the event has no counterpart and should be dropped.
 */
package com.lorlalin.shared.features.landing.mapper

import com.lorlalin.shared.data.ui.CustomerStatus
import com.lorlalin.shared.features.landing.LandingContract
import com.lorlalin.shared.features.landing.MainScreenEvent
import com.lorlalin.shared.features.landing.home.view.LoadingModel
import com.lorlalin.shared.features.landing.view.NavigationDrawerView

/**
 * Only LogOutClicked becomes a landing event. Every other drawer event, and null, gives null so the
 * caller can skip it.
 */
internal val navigationDrawerViewEventToEvent: (NavigationDrawerView.NavigationDrawerViewEvent?) -> LandingContract.LandingEvent? = {

    when (it) {
        // Because of the else branch, an event subclass added later maps to null here without any
        // compile error.
        NavigationDrawerView.NavigationDrawerViewEvent.LogOutClicked -> LandingContract.LandingEvent.LandingEventSingleton
        else -> null
    }
}

/**
 * The when is the lambda's result, so Kotlin requires it to cover every NavigationDrawerViewEvent
 * subclass plus null. Adding an event to the sealed class fails to compile until it gets a branch
 * here. Each of the twenty other clicks maps one-to-one to a MainScreenEvent.
 */
private val navigationDrawerViewEventToOutput = { event: NavigationDrawerView.NavigationDrawerViewEvent? ->
    when (event) {
        NavigationDrawerView.NavigationDrawerViewEvent.CloseClicked -> MainScreenEvent.CloseDrawer
        NavigationDrawerView.NavigationDrawerViewEvent.LogOutClicked -> MainScreenEvent.LogOut
        NavigationDrawerView.NavigationDrawerViewEvent.FavoriteItemsClicked -> MainScreenEvent.OpenFavoriteItems
        NavigationDrawerView.NavigationDrawerViewEvent.InstagramClicked -> MainScreenEvent.OpenInstagram
        NavigationDrawerView.NavigationDrawerViewEvent.TikTokClicked -> MainScreenEvent.OpenTikTok
        NavigationDrawerView.NavigationDrawerViewEvent.LocationsClicked -> MainScreenEvent.OpenLocations
        NavigationDrawerView.NavigationDrawerViewEvent.TwitterClicked -> MainScreenEvent.OpenTwitter
        NavigationDrawerView.NavigationDrawerViewEvent.YoutubeClicked -> MainScreenEvent.OpenYoutube
        NavigationDrawerView.NavigationDrawerViewEvent.DeliveryClicked -> MainScreenEvent.OpenDelivery
        NavigationDrawerView.NavigationDrawerViewEvent.OrderHistoryClicked -> MainScreenEvent.OpenOrderHistory
        NavigationDrawerView.NavigationDrawerViewEvent.MyProfileClicked -> MainScreenEvent.OpenMyProfile
        NavigationDrawerView.NavigationDrawerViewEvent.ReferFriendClicked -> MainScreenEvent.OpenReferFriend
        NavigationDrawerView.NavigationDrawerViewEvent.InboxClicked -> MainScreenEvent.OpenInbox
        NavigationDrawerView.NavigationDrawerViewEvent.HomeClicked -> MainScreenEvent.OpenHome
        NavigationDrawerView.NavigationDrawerViewEvent.DiningWebsiteClicked -> MainScreenEvent.OpenDiningWebsite
        NavigationDrawerView.NavigationDrawerViewEvent.PrivacyPolicyClicked -> MainScreenEvent.OpenPrivacyPolicy
        NavigationDrawerView.NavigationDrawerViewEvent.FaqClicked -> MainScreenEvent.OpenFaq
        NavigationDrawerView.NavigationDrawerViewEvent.SendGiftClicked -> MainScreenEvent.OpenSendGift
        NavigationDrawerView.NavigationDrawerViewEvent.TermsClicked -> MainScreenEvent.OpenTerms
        NavigationDrawerView.NavigationDrawerViewEvent.ContactUsClicked -> MainScreenEvent.OpenContactUs
        // These clicks produce no screen event, the same result as a null input (there is no
        // log-in screen event).
        NavigationDrawerView.NavigationDrawerViewEvent.LogInClicked,
        NavigationDrawerView.NavigationDrawerViewEvent.FacebookClicked,
        NavigationDrawerView.NavigationDrawerViewEvent.PaymentMethodClicked,
        null -> null
    }
}

/**
 * This is a receiver lambda, so it is called as state.mainStoreStateToModel(). isGuest is true
 * only when customerStatus equals CustomerStatus.Guest, and any other status gives false. For
 * example, a non-guest state with the inbox flag set and delivery off yields Model(false, true,
 * false). The other two flags are copied unchanged, in the order Model declares them.
 */
internal val mainStoreStateToModel: LandingContract.ViewState.() -> NavigationDrawerView.Model = {
    NavigationDrawerView.Model(CustomerStatus.Guest == customerStatus, isInboxIndicatorVisible, isDeliveryEnabled)
}

/**
 * Only isLoading is carried over; the customer, inbox and delivery flags are ignored.
 */
private val mainStoreStateToModelBaseBrand: LandingContract.ViewState.() -> LoadingModel = { LoadingModel(isLoading) }
