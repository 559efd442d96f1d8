/*
 * Sets the filtering item-details fragment's fields from the app component: a price formatter from
 * the component's context, the shared settings, the allergy icon provider, a dietary mapper over
 * those settings and a banner color mapper. Each call builds new mappers and replaces whatever the
 * fragment held.
 */
package com.lorlalin.shared.features.order.details_v2

import app.banner.BannerColorMapper
import app.di.SharedAppComponent
import com.lorlalin.shared.features.allergy_pref.dietary.DietaryImageMapper
import com.lorlalin.shared.features.order.details.NoAllergyCallbacks
import com.lorlalin.shared.util.priceFormatterFor

// The filtering item-details screen's injects (as the plain one's).
fun SharedAppComponent.inject(fragment: MenuItemDetailsFragmentWithFilteringV2) {
    fragment.numberFormatter = context.priceFormatterFor()
    fragment.appSettings = settings
    fragment.allergiesIconProvider = NoAllergyCallbacks
    fragment.dietaryIconProvider = DietaryImageMapper(settings)
    fragment.bannerConfigure = BannerColorMapper()
}
