/*
 * Builds the checkout view model by hand from the app component. Every use case is created anew on
 * each call over the component's basket, restaurant, user, brand and initial-data sources, each
 * with io(). Arguments bind by position to CheckoutViewModel's constructor, so a use case lands in
 * whichever field holds its place. For example, the ninth argument, RemoveOrderItemUseCase,
 * becomes updateBasketUseCase, and the twelfth, UpdateBasketUseCase, becomes
 * orderItemUpdateUseCase. PlaceOrderUseCase gets its own CreditCard3dSecureHelper, built over the
 * user source, resources and settings. The card payment flow comes from paymentFlow(), whose cast
 * to PaymentFlow throws ClassCastException if the service factory returns any other type.
 */
package com.lorlalin.shared.features.checkout

import app.di.SharedAppComponent
import app.payment.PaymentFlow
import app.validation.PasswordValidatorImpl
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.campus.features.profile.ServiceFactory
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
import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.util.PriceFormatter
import javax.inject.Provider

// The checkout screen's members of the app component.

fun SharedAppComponent.createCheckoutViewModel() = CheckoutViewModel(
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
    ChangeOrderTypeUseCase(userDataSource(), restaurantRepository(), basketRepository(), io()),
    AddCutleryItemsToOrderUseCase(basketRepository(), restaurantRepository(), io()),
    OrderItemPriceCalculator.DefaultOrderItemPriceCalculator(),
    ExternalPaymentProvider(),
    PaymentsManager(settings),
    settings,
    PasswordValidatorImpl(settings),
    orderEventSender(),
    paymentFlow()
)

// The payment processor's card flow (the profile factory refuses Square, which needs its own).
fun SharedAppComponent.paymentFlow() = ServiceFactory(Provider { settings }, 4).get() as PaymentFlow

/**
 * Returns the component's utils object typed as a PriceFormatter. numberFormatter below returns
 * that very same object, so loyalty amounts and the receipt's prices share one formatter, and any
 * change to its formatting shows in both.
 */
fun SharedAppComponent.loyaltyFormatter(): PriceFormatter = utils

// The receipt's prices.
fun SharedAppComponent.numberFormatter(): PriceFormatter = utils
