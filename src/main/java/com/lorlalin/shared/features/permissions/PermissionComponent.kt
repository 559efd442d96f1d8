package com.lorlalin.shared.features.permissions

import app.di.SharedAppComponent
import com.lorlalin.shared.util.PermissionManager

// The permission dialog's member of the app component.

fun SharedAppComponent.inject(dialog: BottomSheetPermissionDialog) {
    dialog.permissionManager = PermissionManager.Impl()
}

fun SharedAppComponent.inject(dialog: PermissionDialogImpl) {
    dialog.permissionManager = PermissionManager.Impl()
}
