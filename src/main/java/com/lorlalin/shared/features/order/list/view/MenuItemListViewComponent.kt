package com.lorlalin.shared.features.order.list.view

import app.banner.BannerColorMapper
import app.di.SharedAppComponent

// The menu list views' members of the app component (their init blocks inject themselves).

fun SharedAppComponent.inject(toolbar: ToolbarMenuListView.SingleMenuToolbar) {
    toolbar.appSettings = settings
}

fun SharedAppComponent.inject(view: MultiMenuItemListView) {
    view.bannerConfigure = BannerColorMapper()
}

fun SharedAppComponent.inject(view: SingleMenuItemListView) {
    view.bannerConfigure = BannerColorMapper()
    view.menuItemListConfigure = MenuItemListConfigureImpl()
}
