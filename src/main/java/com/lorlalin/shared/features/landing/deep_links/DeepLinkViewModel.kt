/*
 * Drives deep link handling as a BaseViewModel. A CallToActionEvent first compares the link's
 * campus with the selected one and emits ChangeCurrentCampusEffect when they differ; proceed then
 * maps the call to action to a navigation effect. Location links load their location by id first,
 * and menu item links also load the item details before navigating. The pending call to action,
 * the selected brand and the last location persist between events, so later confirmations and
 * results can finish the flow. toEffect turns loaded results and errors into DeepLinkEffect
 * values.
 */
package com.lorlalin.shared.features.landing.deep_links

import androidx.lifecycle.viewModelScope
import app.api2.Result2 as Result
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCase
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCaseRequest
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCaseRequest
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MetaData
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetBrandOffersUseCase
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.features.order.details.GetItemDetailsUseCase
import com.lorlalin.shared.features.order.details.OrderDetailsResult
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch

/**
 * Turns a deep link's call to action into navigation effects for BaseMainActivity: a link for
 * another campus asks first, a location link loads the location and asks to confirm it.
 */
class DeepLinkViewModel(
    private val getSelectedBrandUseCase: GetSelectedBrandUseCase,
    private val selectBrandUseCase: SelectBrandUseCase,
    private val getLocationByIdUseCase: GetLocationByIdUseCase,
    val rewardsUseCase: GetBrandOffersUseCase,
    val orderDetailsUseCase: GetItemDetailsUseCase.Impl
) : BaseViewModel<DeepLinkEvent, ViewState, DeepLinkEffect>() {

    /**
     * Set by checkCampus for every incoming link and replaced by the initial action of a
     * LocationConfirmedCallToAction; AllowToChangeTheCampusEvent, navigateToLocation,
     * BrowseLocationMenusEvent and toEffect all read it.
     */
    private var pendingCallToAction: CallToActionData? = null
    /**
     * The campus found by checkCampus or newly selected after a switch; it is passed along with
     * location effects and may stay null.
     */
    private var selectedBrand: SelectedBrand? = null
    /**
     * The last location given to navigateToLocation, reused by PredefinedLocationConfirmedEvent
     * and by toEffect for item results and errors.
     */
    private var location: Location? = null

    override fun handleEvent(event: DeepLinkEvent) {
        when (event) {
            is DeepLinkEvent.CallToActionEvent -> viewModelScope.launch { checkCampus(event.callToActionData) }
            is DeepLinkEvent.AllowToChangeTheCampusEvent -> {
                // With no stored link there is nothing to resume, and a refusal also ends here,
                // leaving the pending link unused.
                val callToAction = pendingCallToAction ?: return
                if (!event.isAllowed) return
                viewModelScope.launch {
                    // last() waits for the select flow to complete and keeps only its final
                    // emission, so intermediate emissions are skipped.
                    val result = selectBrandUseCase(SelectBrandUseCaseRequest(callToAction.brandId())).last()
                    // On success the new brand is stored before proceed, so location effects carry
                    // it; any other result is handed to the base's applyResult.
                    if (result is Result.Success) {
                        selectedBrand = result.data.selectedBrand
                        proceed(callToAction)
                    } else applyResult(result)
                }
            }
            // The offered location was confirmed
            DeepLinkEvent.PredefinedLocationConfirmedEvent -> location?.let { navigateToLocation(it) }
            is DeepLinkEvent.LocationConfirmedEvent -> navigateToLocation(event.location)
            is DeepLinkEvent.BrowseLocationMenusEvent -> {
                // Falls back to take-out when no link is pending or the link has no order type;
                // the CallToLocation built here uses brand 0 when no campus is selected.
                val orderType = pendingCallToAction?.orderType() ?: OrderType.TakeOutOrder
                applyEffect(Result.Success(DeepLinkEffect.NavigateToLocationEffect(
                    selectedBrand, event.location, orderType,
                    CallToActionData.CallToLocation(selectedBrand?.id ?: 0, event.location.id, orderType)
                )))
            }
        }
    }

    /**
     * A link for another campus than the selected one waits for the user's answer.
     */
    private suspend fun checkCampus(callToAction: CallToActionData) {
        pendingCallToAction = callToAction
        // Takes the first result that is not loading; an error, or a success without a current
        // brand, leaves current null.
        val current = (getSelectedBrandUseCase(GetSelectedBrandUseCaseRequest).first { it !is Result.Loading }
            as? Result.Success)?.data?.currentBrand
        selectedBrand = current
        val brandId = callToAction.brandId()
        // Example: with campus 3 selected, a link for campus 5 asks first. A link with brand 0,
        // such as CallToHome, goes straight to proceed whatever is selected. With no campus
        // selected, a link for 5 selects 5 without asking.
        if (current != null && brandId > 0 && current.id != brandId) {
            applyEffect(Result.Success(DeepLinkEffect.ChangeCurrentCampusEffect(current)))
        } else if (current == null && brandId > 0) {
            // With no campus picked yet, the link's campus is picked without asking
            handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(true))
        } else {
            proceed(callToAction)
        }
    }

    private fun proceed(callToAction: CallToActionData) {
        // Screen links map straight to an effect; the branches that return null start other work,
        // and any effect they produce comes from that work.
        val effect: DeepLinkEffect? = when (callToAction) {
            CallToActionData.CallToHome, is CallToActionData.CallToCampus -> DeepLinkEffect.NavigateToHomeEffect
            CallToActionData.CallToRewardsAndOffers -> DeepLinkEffect.NavigateToRewardsAndOffersEffect
            CallToActionData.CallToOrderHistory -> DeepLinkEffect.NavigateToHistoryEffect
            CallToActionData.CallToFavoritesItems -> DeepLinkEffect.NavigateToFavoritesEffect
            CallToActionData.CallToReferFriend -> DeepLinkEffect.NavigateToReferFriendEffect
            CallToActionData.CallToSendGift -> DeepLinkEffect.NavigateToSendGiftEffect
            CallToActionData.CallToMobilePay -> DeepLinkEffect.NavigateToMobilePayEffect
            is CallToActionData.CallToScanAndPay -> DeepLinkEffect.NavigateToScanAndPayEffect(callToAction.brandId)
            is CallToActionData.CallToLocationList -> DeepLinkEffect.NavigateToLocationsEffect(
                null, LocationListCallToActionData.LocationListData.ShowLocationsListCallToActionData
            )
            is CallToActionData.CallToLocationsMap -> DeepLinkEffect.NavigateToLocationsEffect(
                null, LocationListCallToActionData.LocationListData.ShowLocationsMapCallToActionData
            )
            is CallToActionData.CallToOfferDetails -> {
                viewModelScope.launch { gotoOfferDetails(this@DeepLinkViewModel, callToAction.offerId) }
                null
            }
            is CallToActionData.LocationConfirmedCallToAction -> {
                // Restores the original link as pending, so the menu item check in
                // navigateToLocation sees the real target.
                pendingCallToAction = callToAction.initialCallToActionData
                navigateToLocation(callToAction.location)
                null
            }
            else -> {
                // Every other link loads its location by id, which is 0 for links without one, and
                // LocationEffectCollector receives the result.
                launchFlowUseCase(
                    getLocationByIdUseCase,
                    GetLocationByIdUseCase.GetLocationByIdRequest(callToAction.locationId(), false),
                    LocationEffectCollector(this)
                )
                null
            }
        }
        effect?.let { applyEffect(Result.Success(it)) }
    }

    private fun navigateToLocation(location: Location) {
        this.location = location
        // The location is stored before the pending check, so a later
        // PredefinedLocationConfirmedEvent can still use it.
        val callToAction = pendingCallToAction ?: return
        val orderType = callToAction.orderType() ?: OrderType.TakeOutOrder
        // Menu item links load the item first; toEffect turns the resulting OrderDetailsResult
        // into NavigateToLocationMenuItemEffect using the stored location.
        if (callToAction is CallToActionData.CallToLocationMenuItem) {
            viewModelScope.launch {
                gotoLocationItemDetails(
                    this@DeepLinkViewModel, this, location.id, orderType, callToAction.menuGroupId, callToAction.menuItemId
                )
            }
        } else {
            applyEffect(Result.Success(DeepLinkEffect.NavigateToLocationEffect(selectedBrand, location, orderType, callToAction)))
        }
    }

    /**
     * Only isLoading changes; other fields keep the current state or the ViewState defaults.
     */
    override fun toViewState(result: Result<*>): ViewState =
        (viewState.value ?: ViewState()).copy(isLoading = result is Result.Loading)

    /**
     * A result whose location or offer is null gives no effect, as do results of other types and
     * loading states.
     */
    override fun toEffect(result: Result<*>): DeepLinkEffect? = when (result) {
        is Result.Success -> when (val data = result.data) {
            is DeepLinkEffect -> data
            is PreferredLocationResult -> data.location?.let { DeepLinkEffect.SelectPreferredLocationEffect(it) }
            is GetOfferResult -> data.offer?.let { DeepLinkEffect.NavigateToOfferDetailsEffect(it) }
            is OrderDetailsResult -> {
                val item = data.menuItemDetail
                // Assumes location is set and the pending link is a CallToLocationMenuItem, as
                // navigateToLocation ensures before starting the item load; otherwise the !! or
                // the cast throws.
                DeepLinkEffect.NavigateToLocationMenuItemEffect(
                    selectedBrand, location!!, data.orderType,
                    pendingCallToAction as CallToActionData.CallToLocationMenuItem,
                    // The item's types (a recipe item opens on the recipe screen), as its menu row carries them
                    MenuItem(item.id, item.name, item.description, item.imageUrl, metaData = item.menuItemTypes.map { MetaData(it.name, "true") }),
                    item.isSoldOut
                )
            }
            else -> null
        }
        // An item that can't be loaded lets the user browse the location's menus instead
        is Result.Error -> location?.takeIf { pendingCallToAction is CallToActionData.CallToLocationMenuItem }
            ?.let { DeepLinkEffect.OnItemUnavailableEffect(it) }
            ?: DeepLinkEffect.ErrorEffect(result.exception.message.orEmpty(), null)
        else -> null
    }

    /**
     * Returns 0 for a link without a campus, which checkCampus treats as needing no campus check.
     */
    private fun CallToActionData.brandId(): Int = when (this) {
        is CallToActionData.CallToCampus -> brandId
        is CallToActionData.CallToLocation -> brandId
        is CallToActionData.CallToLocationDailySpecial -> brandId
        is CallToActionData.CallToLocationMenu -> brandId
        is CallToActionData.CallToLocationMenuGroup -> brandId
        is CallToActionData.CallToLocationMenuItem -> brandId
        is CallToActionData.CallToLocationList -> brandId
        is CallToActionData.CallToLocationsMap -> brandId
        is CallToActionData.CallToScanAndPay -> brandId
        else -> 0
    }

    /**
     * Returns 0 for links without a location; proceed calls this only for links none of its other
     * branches take.
     */
    private fun CallToActionData.locationId(): Int = when (this) {
        is CallToActionData.CallToLocation -> locationId
        is CallToActionData.CallToLocationDailySpecial -> locationId
        is CallToActionData.CallToLocationMenu -> locationId
        is CallToActionData.CallToLocationMenuGroup -> locationId
        is CallToActionData.CallToLocationMenuItem -> locationId
        else -> 0
    }

    /**
     * Returns null for links without an order type; callers then fall back to TakeOutOrder.
     */
    private fun CallToActionData.orderType(): OrderType? = when (this) {
        is CallToActionData.CallToLocation -> orderType
        is CallToActionData.CallToLocationDailySpecial -> orderType
        is CallToActionData.CallToLocationMenu -> orderType
        is CallToActionData.CallToLocationMenuGroup -> orderType
        is CallToActionData.CallToLocationMenuItem -> orderType
        else -> null
    }

    /**
     * Carries a preferred location to toEffect, where a null location gives no effect.
     */
    data class PreferredLocationResult(val location: Location?)

    /**
     * Carries a loaded offer to toEffect, where a null offer gives no effect.
     */
    data class GetOfferResult(val offer: BrandOffer?)
}
