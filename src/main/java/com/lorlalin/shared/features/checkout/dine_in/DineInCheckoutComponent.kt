/*
 * Builds a DineInCheckoutViewModel from the shared app component by calling each of its factory
 * methods and creating a new instance of every use case per call, so two calls give view models
 * that share no use-case objects. Most use cases take one or more of the repositories and data
 * sources plus io(). PlaceOrderUseCase also gets a CreditCard3dSecureHelper built inline from the
 * user data source, resources and settings. The arguments are positional, so any change to the
 * order of the view model's constructor parameters must be made here in the same order. The
 * reorder, sync and add-item use cases each take a table order source from the private helper
 * below.
 */
package com.lorlalin.shared.features.checkout.dine_in

import app.di.SharedAppComponent
import app.validation.PasswordValidatorImpl
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderAvailableTimeUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.menu.GetNoDisplayGroupsUseCase
import com.lorlalin.shared.domain.usecases.menu.GetPairingsUseCase
import com.lorlalin.shared.domain.usecases.order.AddOrderMenuItemToDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase
import com.lorlalin.shared.domain.usecases.order.SyncDineInOrderUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.features.checkout.OrderItemPriceCalculator
import com.lorlalin.shared.features.checkout.paymentFlow
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase

// The dine-in checkout's member of the app component: the checkout's use cases, as
// createCheckoutViewModel() gives them, and the table order's.

fun SharedAppComponent.getDineInCheckoutViewModel() = DineInCheckoutViewModel(
    GetBasketUseCase(basketRepository(), io()),
    CustomerUpdateUseCase(userDataSource(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetObservableCustomerUseCase(userDataSource(), io()),
    GetAvailablePaymentMethodsUseCase(initialAppDataSource(), userDataSource(), io()),
    GetClientAppPaymentCardProgramsUseCase(initialAppDataSource(), io()),
    CalculateOrderUseCase(basketRepository(), io()),
    PlaceOrderUseCase(basketRepository(), userDataSource(), restaurantRepository(),
        CreditCard3dSecureHelper(userDataSource(), resources, settings, io()), initialAppDataSource(), settings, io()),
    RemoveOrderItemUseCase(basketRepository(), io()),
    ClearBasketUseCase(basketRepository(), io()),
    RefreshBasketUseCase(basketRepository(), io()),
    UpdateBasketUseCase(basketRepository(), io()),
    GetCurbsideDataUseCase(userDataSource(), io()),
    GetOrderItemsAvailabilityUseCase(restaurantRepository(), io()),
    CalculateOrderAvailableTimeUseCase(io()),
    CancelOrderReservationUseCase(restaurantRepository(), io()),
    GetPairingsUseCase(restaurantRepository(), io()),
    GetNoDisplayGroupsUseCase(restaurantRepository(), io()),
    GetCurrentBrandUseCase(brandRepository(), io()),
    GetOrderOffersUseCase(userDataSource(), initialAppDataSource(), io()),
    ReorderDineInItemsUseCase(restaurantRepository(), tableOrderSource(), basketRepository(), io()),
    SyncDineInOrderUseCase(restaurantRepository(), tableOrderSource(), basketRepository(), io()),
    ChangeOrderTypeUseCase(userDataSource(), restaurantRepository(), basketRepository(), io()),
    AddCutleryItemsToOrderUseCase(basketRepository(), restaurantRepository(), io()),
    OrderItemPriceCalculator.DefaultOrderItemPriceCalculator(),
    ExternalPaymentProvider(),
    PaymentsManager(settings),
    settings,
    PasswordValidatorImpl(settings),
    orderEventSender(),
    paymentFlow(),
    AddOrderMenuItemToDineInOrderUseCase(restaurantRepository(), tableOrderSource(), basketRepository(), io()),
)

/**
 * Each call constructs a new SharedTableOrderDataSource from restaurantRepository() and settings;
 * nothing here caches it. getDineInCheckoutViewModel calls it three times, so
 * ReorderDineInItemsUseCase, SyncDineInOrderUseCase and AddOrderMenuItemToDineInOrderUseCase each
 * receive a separate instance, and any state a source keeps stays with the use case that holds it.
 * For all three to see the same source, build it once in getDineInCheckoutViewModel and pass that
 * one value to each. Being private, it is reachable only from this file.
 */
private fun SharedAppComponent.tableOrderSource() = SharedTableOrderDataSource(restaurantRepository(), settings)
