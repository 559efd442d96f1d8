/*
 * Builds the item details view model from use cases for item details, by item and by client id,
 * adding and updating basket items, reading and subscribing to the basket, customer, location,
 * cards, card programs, badges and modifiers, plus the order event sender. It also injects the
 * plain V2 details fragment with its price formatter, icon providers and banner colours. The view
 * model and the banner store can each be reached as a function and as a property, and every access
 * builds a new instance.
 */
package com.lorlalin.shared.features.order.details

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetBadgesUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.UpdateOrderItemInBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsForCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItem
import app.banners.AppBannerStore
import app.banner.BannerColorMapper
import app.callbacks.ActionCallbacks
import com.lorlalin.shared.features.allergy_pref.dietary.DietaryImageMapper
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.util.priceFormatterFor

// The item details' members of the app component (the details fragments' view-model factories).

fun SharedAppComponent.menuItemDetailsViewModel() = MenuItemDetailsViewModel(
    GetItemDetailsUseCase.Impl(
        restaurantRepository(),
        GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository(), initialAppDataSource(), settings, io()),
        settings, io()
    ),
    GetItemDetailsByClientIdUseCase.Impl(basketRepository(), userDataSource(), settings, io()),
    AddToBasketUseCase(basketRepository(), settings, io()),
    UpdateOrderItemInBasketUseCase(basketRepository(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetLocationByIdUseCase(restaurantRepository(), io()),
    GetObservableCustomerCardsForCurrentBrandUseCase(userDataSource(), initialAppDataSource(), io()),
    GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
    GetBasketUseCase(basketRepository(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    settings,
    ChangeModifierQuantityUseCase.Impl(io()),
    GetBadgesUseCase(initialAppDataSource(), io()),
    ConvertModifierTreeToOrderItem.Impl(io()),
    orderEventSender(),
)

/**
 * Reads the same as calling the function; each read constructs a new MenuItemDetailsViewModel.
 */
val SharedAppComponent.menuItemDetailsViewModel get() = menuItemDetailsViewModel()

// The activity's banner store, as the details fragments' activity view-model factories name it.
val SharedAppComponent.appBannerStore get() = AppBannerStore(settings)

/**
 * The function form builds its own AppBannerStore, separate from any store the property returns.
 */
fun SharedAppComponent.appBannerStore() = AppBannerStore(settings)

/**
 * The price formatter comes from the component's context, and the allergy icon provider is the
 * no-op object below.
 */
fun SharedAppComponent.inject(fragment: MenuItemDetailsFragmentPlainV2) {
    fragment.numberFormatter = context.priceFormatterFor()
    fragment.appSettings = settings
    fragment.allergiesIconProvider = NoAllergyCallbacks
    // The dietary icon mapper is built over settings on each injection.
    fragment.dietaryIconProvider = DietaryImageMapper(settings)
    fragment.bannerConfigure = BannerColorMapper()
}

// Nothing in the app listens to the allergy icon's callbacks (as on the menu list).
internal object NoAllergyCallbacks : ActionCallbacks {
    /**
     * Every callback is empty, so allergy icon actions have no effect on the details screen.
     */
    override fun open() {}
    override fun clear() {}
    override fun reset() {}
    override fun close() {}
    override fun dismiss() {}
}
