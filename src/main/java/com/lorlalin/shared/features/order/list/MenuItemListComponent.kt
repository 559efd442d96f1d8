/*
 * Extends the app component with the menu list's factories. It builds a MenuItemListViewModel from
 * use cases over the component's repositories and data sources, each given the io() dispatcher,
 * along with the settings and the order event sender. It also builds an app banner store over the
 * settings and injects MenuItemListFragment's fields. Every call builds new objects and caches
 * none of them, so two calls give two separate view models.
 */
package com.lorlalin.shared.features.order.list

import app.banners.AppBannerStore
import app.callbacks.ActionCallbacks
import com.lorlalin.shared.features.allergy_pref.dietary.DietaryImageMapper
import com.lorlalin.shared.presentation.theme.SharedAppCustomizationImpl
import com.lorlalin.shared.util.priceFormatterFor
import popularitem.PopularItemUiModelMapper
import app.di.SharedAppComponent
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRemoteFacade
import com.lorlalin.shared.domain.usecases.AddScannedItemToBasketUseCase
import com.lorlalin.shared.domain.usecases.GetBadgesUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetRestaurantMenusUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardBalancesUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase

// The menu list's members of the app component (MenuItemListViewModelFactory, ActivityViewModelFactory).

fun SharedAppComponent.menuItemListViewModel() = MenuItemListViewModel(
    GetRestaurantMenusUseCase(restaurantRepository(), brandRepository(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetObservableCustomerUseCase(userDataSource(), io()),
    GetCustomerCardBalancesUseCase(userDataSource(), io()),
    GetCurbsideDataUseCase(userDataSource(), io()),
    UpdateBasketUseCase(basketRepository(), io()),
    ClearBasketUseCase(basketRepository(), io()),
    SubscribeBasketUseCase(basketRepository(), io()),
    AddScannedItemToBasketUseCase(
        RestaurantRemoteFacade.RestaurantRemoteFacadeImpl(RestaurantDataSourceRemote.Impl(restaurantApi())),
        basketRepository(), io()
    ),
    RemoveOrderItemUseCase(basketRepository(), io()),
    GetBadgesUseCase(initialAppDataSource(), io()),
    settings,
    orderEventSender()
)

/**
 * Each call builds a new store over the shared settings.
 */
fun SharedAppComponent.appBannerStore() = AppBannerStore(settings)

/**
 * This must run after the fragment is attached, because requireContext throws
 * IllegalStateException otherwise.
 */
fun SharedAppComponent.inject(fragment: MenuItemListFragment) {
    fragment.appSettings = settings
    fragment.dietaryIconProvider = DietaryImageMapper(settings)
    fragment.appCustomization = SharedAppCustomizationImpl()
    // The popular-item mapper formats prices with the fragment's context, while the details
    // screens use the component's context.
    fragment.popularItemUiModelMapper = PopularItemUiModelMapper(fragment.requireContext().priceFormatterFor())
    // Nothing in the app listens to the allergy icon's callbacks (as on the allergy screen).
    fragment.allergiesIconProvider = object : ActionCallbacks {
        override fun open() {}
        override fun clear() {}
        override fun reset() {}
        override fun close() {}
        override fun dismiss() {}
    }
}
