package com.lorlalin.shared.features.cpg

import app.di.SharedAppComponent
import com.lorlalin.shared.util.PermissionManager

// The scan-item-and-pay screen's members of the app component (its view model is the menu list's).

fun SharedAppComponent.inject(fragment: ScanItemAndPayFragment) {
    fragment.permissionManager = PermissionManager.Impl()
}

fun SharedAppComponent.inject(view: ScannedItemViewImpl) {
    view.numberFormatter = utils
}
