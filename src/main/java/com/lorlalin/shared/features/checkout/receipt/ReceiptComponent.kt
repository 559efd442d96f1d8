package com.lorlalin.shared.features.checkout.receipt

import app.di.SharedAppComponent
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The receipt screen's members of the app component.

fun SharedAppComponent.inject(fragment: OrderReceiptFragment) {
    fragment.appSettings = settings
    fragment.configHelpRouter = helpContactNavigator()
    fragment.paymentCardInfoConverter = CardInfoMapper.DefaultCardInfoMapper(context, settings,
        PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils)
    fragment.receiptTimeFormatter = ResourceDateFormatter(context)
}
