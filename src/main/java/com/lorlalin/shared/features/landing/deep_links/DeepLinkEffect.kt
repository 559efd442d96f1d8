/*
 * Lists every outcome the deep-link flow can hand back to the screen as one sealed hierarchy.
 * Singleton objects carry no data and only choose a destination, while data classes carry what it
 * needs, such as a brand, location, order type or menu item. Because the class is sealed, a `when`
 * over it can be exhaustive, so a new subtype must be handled there.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.main.CallToActionData

sealed class DeepLinkEffect {

    object DataFreeEffect : DeepLinkEffect()

    object NavigateToFavoritesEffect : DeepLinkEffect()

    object NavigateToSendGiftEffect : DeepLinkEffect()

    object NavigateToReferFriendEffect : DeepLinkEffect()

    object NavigateToHistoryEffect : DeepLinkEffect()

    object NavigateToRewardsAndOffersEffect : DeepLinkEffect()

    data class NavigateToScanAndPayEffect(val brandId: Int) : DeepLinkEffect()

    object NavigateToMobilePayEffect : DeepLinkEffect()

    data class ChangeCurrentCampusEffect(val currentBrand: SelectedBrand) : DeepLinkEffect()

    data class NavigateToOfferDetailsEffect(val offer: BrandOffer) : DeepLinkEffect()

    /**
     * The order type may be null here, unlike the single-location effects below, which require
     * one.
     */
    data class NavigateToLocationsEffect(
        val orderType: OrderType?,
        val callToActionData: LocationListCallToActionData.LocationListData
    ) : DeepLinkEffect()

    object NavigateToHomeEffect : DeepLinkEffect()

    data class NavigateToLocationEffect(
        val selectedBrand: SelectedBrand?,
        val location: Location,
        val orderType: OrderType,
        val callToActionData: CallToActionData
    ) : DeepLinkEffect()

    /**
     * Narrows the call-to-action to the menu-item case and adds the item and whether it is sold
     * out.
     */
    data class NavigateToLocationMenuItemEffect(
        val selectedBrand: SelectedBrand?,
        val location: Location,
        val orderType: OrderType,
        val callToActionData: CallToActionData.CallToLocationMenuItem,
        val menuItem: MenuItem,
        val isSoldOut: Boolean
    ) : DeepLinkEffect()

    data class OnMenuGroupUnavailableEffect(val location: Location) : DeepLinkEffect()

    data class OnItemUnavailableEffect(val location: Location) : DeepLinkEffect()

    data class SelectPreferredLocationEffect(
        val preferredLocation: Location
    ) : DeepLinkEffect()

    /**
     * The message is always present, while the error code may be null.
     */
    data class ErrorEffect(val errorMsg: String, val errorCode: String?) : DeepLinkEffect()

}
