/*
 * Holds the app settings next to a mutable list of banner types, which starts empty.
 */
package com.lorlalin.shared.features.order.list

import app.banner.BannerType
import com.lorlalin.shared.app.settings.AppSettings

class MenuItemListSettings(
    appSettings: AppSettings
) {
    val settings = appSettings
    var menuItems: List<BannerType> = listOf()
}
