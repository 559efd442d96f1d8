/*
 * Wires the payment method screens from the shared app component. paymentMethodsViewModel
 * constructs a new view model and new use cases on every call, while the data sources, settings,
 * resources and io() they take come from the component. paymentMethodListBuilder gets the row
 * builder from SwitchFactory with kind 0 and the payments factory instance. The inject functions
 * only assign fields on an existing fragment or view.
 */
package com.lorlalin.shared.features.payments

import app.di.SharedAppComponent
import com.lorlalin.campus.di.payments.PaymentsFactory
import com.lorlalin.campus.di.payments.SwitchFactory
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsUseCase
import com.lorlalin.shared.domain.usecases.order.PayOrderUseCase
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import javax.inject.Provider

// The payment method screens' members of the app component.

fun SharedAppComponent.paymentMethodsViewModel() = PaymentMethodsViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetCustomerAvailablePaymentMethodsUseCase(userDataSource(), io()),
    GetAvailablePaymentsForBrandUseCase(brandRepository(), userDataSource(), io()),
    GetAvailablePaymentMethodsUseCase(initialAppDataSource(), userDataSource(), io()),
    GetObservableCustomerCardsUseCase(userDataSource(), settings, BarcodeRenderer(context), io()),
    GetCustomerCardsAndProgramsUseCase(userDataSource(), initialAppDataSource(), settings, io()),
    PayOrderUseCase(restaurantRepository(), io()),
    PaymentsManager(settings),
    settings,
    resources,
    utils,
    orderEventSender()
)

// The rows builder, as the payments factory builds it (kind 0), with the campus icon mapper (PaymentsFactory: IconResource).
fun SharedAppComponent.paymentMethodListBuilder() = SwitchFactory(PaymentsFactory.InstanceHolder.INSTANCE,
    Provider { utils }, Provider { settings }, Provider { context }, 0).get() as PaymentMethodListBuilder

/**
 * Each injection calls paymentMethodListBuilder again, so the fragment gets its own builder. If
 * the factory's kind 0 returns anything other than a PaymentMethodListBuilder, the cast throws
 * ClassCastException.
 */
fun SharedAppComponent.inject(fragment: PaymentMethodsFragment) {
    fragment.listConverter = paymentMethodListBuilder()
}

/**
 * Only appSettings is set, and it is the component's shared settings object.
 */
fun SharedAppComponent.inject(view: PaymentMethodsViewImpl) {
    view.appSettings = settings
}
