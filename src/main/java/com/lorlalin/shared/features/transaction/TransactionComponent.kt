package com.lorlalin.shared.features.transaction

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetTransactionsUseCase

// The card transaction list's view model of the app component.

fun SharedAppComponent.createCardTransactionListViewModel() =
    CardTransactionListViewModel(GetTransactionsUseCase(userDataSource(), io()))
