/*
 * Lists each destination a deep link can open from the home flow as one case of a sealed
 * hierarchy. Cases without arguments are singleton objects, and cases that need data carry it as
 * constructor properties. @Parcelize generates Parcel writing and reading for every case, so each
 * value and all its fields can be stored in a Parcel.
 */
package com.lorlalin.shared.features.landing.deep_links

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

/**
 * Because the class is sealed, a when over its cases can be exhaustive without an else branch.
 */
sealed class DeepLinkHomeNavigationFlowData : FlowData {
    @Parcelize
    object NavigateToHome : DeepLinkHomeNavigationFlowData()

    @Parcelize
    object NavigateToMobilePay : DeepLinkHomeNavigationFlowData()

    @Parcelize
    object NavigateToHistory : DeepLinkHomeNavigationFlowData()

    @Parcelize
    object NavigateToRewardsAndOffers : DeepLinkHomeNavigationFlowData()

    @Parcelize
    object NavigateToFavorites : DeepLinkHomeNavigationFlowData()

    @Parcelize
    data class NavigateToScanAndPay(
        val brandId: Int
    ) : DeepLinkHomeNavigationFlowData()


    @Parcelize
    object NavigateToReferFriend : DeepLinkHomeNavigationFlowData()

    @Parcelize
    object NavigateToSendGift : DeepLinkHomeNavigationFlowData()

    /**
     * orderType may be null here, unlike in the location cases below.
     */
    @Parcelize
    data class NavigateToLocationList(
        val orderType: OrderType?,
        val callToActionData: LocationListCallToActionData.LocationListData
    ) : DeepLinkHomeNavigationFlowData()

    @Parcelize
    data class NavigateToOfferDetails(
        val offer: BrandOffer
    ) : DeepLinkHomeNavigationFlowData()

    /**
     * Only selectedBrand is optional; the location, order type and action are required.
     */
    @Parcelize
    data class NavigateToLocation(
        val selectedBrand: SelectedBrand?,
        val location: Location,
        val orderType: OrderType,
        val callToActionData: CallToActionData,
    ) : DeepLinkHomeNavigationFlowData()

    /**
     * callToActionData is narrowed to the CallToLocationMenuItem subtype, so this case accepts
     * only that action.
     */
    @Parcelize
    data class NavigateToLocationMenuItem(
        val selectedBrand: SelectedBrand?,
        val location: Location,
        val orderType: OrderType,
        val callToActionData: CallToActionData.CallToLocationMenuItem,
        val menuItem: MenuItem,
        val isSoldOut: Boolean,
    ) : DeepLinkHomeNavigationFlowData()
}
