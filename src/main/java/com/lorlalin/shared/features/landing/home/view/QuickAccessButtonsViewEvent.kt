/*
 * The click events of the home's quick-access buttons, one singleton per button; being objects,
 * they carry no data and each compares equal only to itself.
 */
package com.lorlalin.shared.features.landing.home.view

sealed class QuickAccessButtonsViewEvent {
    object RewardsClicked : QuickAccessButtonsViewEvent()
    object SendGiftClicked : QuickAccessButtonsViewEvent()
    object StoreClicked : QuickAccessButtonsViewEvent()
    object FavoritesClicked : QuickAccessButtonsViewEvent()
    object ScanAndPayClicked : QuickAccessButtonsViewEvent()
    object TrackingClicked : QuickAccessButtonsViewEvent()
    object PaymentMethodsClicked : QuickAccessButtonsViewEvent()
    object MoreClicked : QuickAccessButtonsViewEvent()
}
