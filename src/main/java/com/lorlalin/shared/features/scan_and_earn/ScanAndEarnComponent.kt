/*
 * Extension functions on the app component build the scan-and-earn view models from its
 * repositories, data sources and settings, and fill the injected fields of its fragments and
 * views. Each call constructs fresh use cases, so two view models never share a use case instance.
 * The four check views get the same utils object, so they all format numbers the same way.
 */
package com.lorlalin.shared.features.scan_and_earn

import app.di.SharedAppComponent
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.order.GetMyCheckUseCase
import com.lorlalin.shared.domain.usecases.order.GetOrderDetailsByCheckScanCodeUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetCustomerCardsUseCase
import com.lorlalin.shared.features.checkout.dine_in.PrepareDineInScanCheckOrderUseCase
import com.lorlalin.shared.features.scan_and_earn.check.ScanAndEarnCheckViewModel
import com.lorlalin.shared.features.scan_and_earn.check.views.list.MyCheckItemsViewImpl
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.MyCheckRedeemViewImpl
import com.lorlalin.shared.features.scan_and_earn.check.views.total.MyCheckTotalsViewImpl
import com.lorlalin.shared.features.scan_and_earn.permission.PermissionFragment
import com.lorlalin.shared.features.scan_and_earn.receipt.MyCheckReceiptViewImpl
import com.lorlalin.shared.util.PermissionManager

// The scan-and-earn screens' members of the app component.

private fun SharedAppComponent.tableOrderSource() =
    SharedTableOrderDataSource(restaurantRepository(), settings)

/**
 * The check-scan use case and the dine-in preparation use case take the same argument list. Each
 * one gets its own tableOrderSource() instance, not a shared one.
 */
fun SharedAppComponent.scanAndEarnViewModel() = ScanAndEarnViewModel(
    GetOrderDetailsByCheckScanCodeUseCase(restaurantRepository(), tableOrderSource(), basketRepository(), settings, io()),
    GetCachedCustomerUseCase(userDataSource(), io()),
    PrepareDineInScanCheckOrderUseCase(restaurantRepository(), tableOrderSource(), basketRepository(), settings, io()),
    settings
)

/**
 * The card use case here is the scan_and_pay one, which also receives settings.
 */
fun SharedAppComponent.scanAndEarnCheckViewModel() = ScanAndEarnCheckViewModel(
    GetCustomerCardsUseCase(userDataSource(), settings, io()),
    GetMyCheckUseCase(restaurantRepository(), userDataSource(), io())
)

/**
 * The parent fragment and the permission fragment each get their own PermissionManager.Impl.
 */
fun SharedAppComponent.inject(fragment: ScanAndEarnParentFragment) {
    fragment.permissionManager = PermissionManager.Impl()
}

/**
 * Being internal, this overload can only be called from within the module.
 */
internal fun SharedAppComponent.inject(fragment: PermissionFragment) {
    fragment.permissionManager = PermissionManager.Impl()
}

fun SharedAppComponent.inject(view: MyCheckReceiptViewImpl) {
    view.numberFormatter = utils
}

fun SharedAppComponent.inject(view: MyCheckItemsViewImpl) {
    view.numberFormatter = utils
}

fun SharedAppComponent.inject(view: MyCheckRedeemViewImpl) {
    view.numberFormatter = utils
}

fun SharedAppComponent.inject(view: MyCheckTotalsViewImpl) {
    view.numberFormatter = utils
}
