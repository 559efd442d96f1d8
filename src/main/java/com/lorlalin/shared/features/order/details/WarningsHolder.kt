package com.lorlalin.shared.features.order.details

import app.banner.BannerType
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Customer

/**
 * The item details' banners that the user dismissed (the activity's banner store hands them over),
 * with the settings that decide which banners apply.
 */
class WarningsHolder(val settings: AppSettings) {
    var dismissedWarnings: List<BannerType> = emptyList()
}

/** A customer whose "MealPlanExempt" setting is true orders meal-plan items without a meal balance. */
fun Customer.isMealPlanExempt(): Boolean =
    settings.orEmpty().firstOrNull { it.name == "MealPlanExempt" }?.value?.toBoolean() == true
