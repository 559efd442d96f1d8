package com.lorlalin.shared.features.grab_and_go

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.grab_and_go.qr_code.GrabAndGoQrCodeFragment
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandUseCase
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer

// The grab and go members of the app component.

fun SharedAppComponent.grabAndGoViewModel() = GrabAndGoViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetAvailablePaymentsForBrandUseCase(brandRepository(), userDataSource(), io()),
    GetGrabAndGoQrCodeUseCase(userDataSource(), io()),
    SubscribeNotificationUseCase(notificationRepository(), io()),
    CardInfoMapper.DefaultCardInfoMapper(context, settings, PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(),
        BarcodeRenderer(context), utils),
    utils,
    BarcodeRenderer(context),
    settings
)

// The QR code screen has nothing injected.
fun SharedAppComponent.inject(fragment: GrabAndGoQrCodeFragment) {}
