/*
 * Holds a mutable list of banner types, empty until assigned.
 */
package com.lorlalin.shared.features.order.details

import app.banner.BannerType
import com.lorlalin.shared.app.settings.AppSettings

class OrderDetailsHolder(
    private val appSettings: AppSettings
) {
    var items: List<BannerType> = listOf()
}
