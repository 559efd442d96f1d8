package com.lorlalin.shared.features.scan_and_pay.transfer_money

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.giftcard.usecase.GetGiftForTransferUseCase
import com.lorlalin.shared.features.giftcard.usecase.SaveTransferBalanceErrorUseCase
import com.lorlalin.shared.features.giftcard.usecase.TransferBalanceUseCase

// The transfer's members of the app component: amounts are formatted with the app's formatter; its view model.

fun SharedAppComponent.getLocalizedMeasureFormatter() = utils

fun SharedAppComponent.transferMoneyViewModel() = TransferMoneyViewModel(
    GetGiftForTransferUseCase(userDataSource(), io()),
    TransferBalanceUseCase(userDataSource(), io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    SaveTransferBalanceErrorUseCase(userDataSource(), io()),
    settings
)
