/*
 * Fills the checkout fragment's injected fields from the app component, making new helper objects
 * on each call.
 */
package com.lorlalin.shared.features.checkout

import app.di.SharedAppComponent
import com.lorlalin.campus.features.profile.ServiceFactory
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.PermissionManager
import javax.inject.Provider

// The checkout fragment's inject (apart from the view model's factory, which joins the build first).

fun SharedAppComponent.inject(fragment: CheckoutFragment) {
    fragment.tokenCardProvider = paymentFlow()
    // Built over the component's context, settings and utils, with new icon and barcode helpers.
    fragment.paymentCardInfoConverter = CardInfoMapper.DefaultCardInfoMapper(context, settings,
        PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils)
    // The cast throws ClassCastException if the service factory hands back anything other than a
    // RelativeTimeFormatter.
    fragment.checkoutTimeFormatter = ServiceFactory(Provider { context }, 3).get() as RelativeTimeFormatter
    fragment.permissionManager = PermissionManager.Impl()
    fragment.appSettings = settings
}
