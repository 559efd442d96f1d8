/*
 * Lists twenty singleton actions with no payload under one sealed class. Because the class is
 * sealed, a when expression over MainScreenEvent is checked for exhaustiveness, so adding an
 * object makes every exhaustive when that lacks a branch for it fail to compile.
 */
package com.lorlalin.shared.features.landing

internal sealed class MainScreenEvent {
	object CloseDrawer : MainScreenEvent()
	object LogOut : MainScreenEvent()
	object OpenFavoriteItems : MainScreenEvent()
	object OpenInstagram : MainScreenEvent()
	object OpenTikTok : MainScreenEvent()
	object OpenLocations : MainScreenEvent()
	object OpenTwitter : MainScreenEvent()
	object OpenYoutube : MainScreenEvent()
	object OpenDelivery : MainScreenEvent()
	object OpenOrderHistory : MainScreenEvent()
	object OpenMyProfile : MainScreenEvent()
	object OpenReferFriend : MainScreenEvent()
	object OpenInbox : MainScreenEvent()
	object OpenHome : MainScreenEvent()
	object OpenDiningWebsite : MainScreenEvent()
	object OpenPrivacyPolicy : MainScreenEvent()
	object OpenFaq : MainScreenEvent()
	object OpenSendGift : MainScreenEvent()
	object OpenTerms : MainScreenEvent()
	object OpenContactUs : MainScreenEvent()
}
