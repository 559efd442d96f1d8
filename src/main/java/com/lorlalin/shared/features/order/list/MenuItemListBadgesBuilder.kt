package com.lorlalin.shared.features.order.list

import badges.Badge
import com.lorlalin.shared.app.settings.AppSettings

/**
 * Holds the badges the user has dismissed on the menu list, with the settings that buildBadges reads.
 */
class MenuItemListBadgesBuilder(val appSettings: AppSettings) {
    var dismissedBadges: List<Badge> = emptyList()
}
