/*
 * Gives the receipt screen its dependencies from the app component: inject fills the fields of an
 * existing OrderReceiptFragment, while orderReceiptViewModel builds a new view model. Every use
 * case is paired with io() and its repository or user data source, so the view model itself holds
 * no data sources.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.di.SharedAppComponent
import com.lorlalin.shared.features.payments.PaymentMethodIconMapper
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.util.BarcodeRenderer
import app.device.DeviceInfoProvider
import com.lorlalin.campus.features.help.data.CampusContactRepositoryImpl
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCampusContactUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.favorites.RemoveFavoriteItemUseCase
import com.lorlalin.shared.features.grab_and_go.report_issue.DeleteDisputesUseCase
import com.lorlalin.shared.features.grab_and_go.report_issue.SubmitDisputesUseCase
import com.lorlalin.shared.features.location.LocationDetailsUseCase

// The receipt screen's members of the app component.

fun SharedAppComponent.inject(fragment: OrderReceiptFragment) {
    fragment.appSettings = settings
    fragment.configHelpRouter = helpContactNavigator()
    // The fragment gets its own BarcodeRenderer, separate from the one that orderReceiptViewModel
    // creates, and a default payment method icon mapper.
    fragment.paymentCardInfoConverter = CardInfoMapper.DefaultCardInfoMapper(context, settings,
        PaymentMethodIconMapper.DefaultPaymentMethodIconMapper(), BarcodeRenderer(context), utils)
    // Receipt times are formatted from the application context's resources.
    fragment.receiptTimeFormatter = ResourceDateFormatter(context)
}

/**
 * Each call builds a new view model and new use cases. The cast on currentBrandStorage() needs a
 * FileCurrentBrandStorage; any other storage type throws ClassCastException here.
 */
fun SharedAppComponent.orderReceiptViewModel() = OrderReceiptViewModel(
    BarcodeRenderer(context),
    SubscribeNotificationUseCase(notificationRepository(), io()),
    LocationDetailsUseCase(restaurantRepository(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    AddFavoriteUseCase(userDataSource(), io()),
    RemoveFavoriteItemUseCase(userDataSource(), io()),
    GetCurrentBrandUseCase(brandRepository(), io()),
    SubmitDisputesUseCase(userDataSource(), io()),
    DeleteDisputesUseCase(userDataSource(), io()),
    GetCampusContactUseCase(CampusContactRepositoryImpl(context, DeviceInfoProvider.Default(), userDataSource(), settings,
        currentBrandStorage() as CurrentBrandStorage.FileCurrentBrandStorage), io()),
    resources,
    settings,
    orderEventSender()
)
