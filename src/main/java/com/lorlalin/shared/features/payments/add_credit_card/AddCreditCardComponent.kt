/*
 * Builds the add-credit-card view model from new use cases over the component's data sources and
 * io(). The dialog gets a permission manager and the view gets the shared settings.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.AddCreditCardUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.location.GetPostalCodeByUserLocationUseCase
import com.lorlalin.shared.util.PermissionManager

// The add-credit-card screen's members of the app component.

fun SharedAppComponent.addCreditCardStore() = AddCreditCardViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    AddCreditCardUseCase(userDataSource(), initialAppDataSource(), settings, io()),
    GetPostalCodeByUserLocationUseCase(locationDataSource(), locationListener(), io()),
    orderEventSender(),
    settings
)

/**
 * Every injection creates a new PermissionManager.Impl instead of reusing one.
 */
fun SharedAppComponent.inject(dialog: AddCreditCardDialog) {
    dialog.permissionManager = PermissionManager.Impl()
}

fun SharedAppComponent.inject(view: AddCreditCardViewImpl) {
    view.settings = settings
}
