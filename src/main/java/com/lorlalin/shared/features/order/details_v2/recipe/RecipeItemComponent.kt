/*
 * Sets up the two recipe fragments, the plain recipe item and the filtering recipe, with the same
 * five collaborators from the app component. The bodies are identical except for the fragment
 * type, so a field added to one function is not set on the other fragment unless it is added there
 * too.
 */
package com.lorlalin.shared.features.order.details_v2.recipe

import app.banner.BannerColorMapper
import app.di.SharedAppComponent
import com.lorlalin.shared.features.allergy_pref.dietary.DietaryImageMapper
import com.lorlalin.shared.features.order.details.NoAllergyCallbacks
import com.lorlalin.shared.util.priceFormatterFor

// The recipe item screen's injects (as the plain details screen's).
fun SharedAppComponent.inject(fragment: MenuItemDetailsFragmentRecipeItem) {
    fragment.numberFormatter = context.priceFormatterFor()
    fragment.appSettings = settings
    fragment.allergiesIconProvider = NoAllergyCallbacks
    fragment.dietaryIconProvider = DietaryImageMapper(settings)
    fragment.bannerConfigure = BannerColorMapper()
}


/**
 * Kotlin picks between these overloads by the argument's static type, so a
 * MenuItemDetailsFragmentFilteringRecipe reaches this body and not the one above.
 */
fun SharedAppComponent.inject(fragment: MenuItemDetailsFragmentFilteringRecipe) {
    fragment.numberFormatter = context.priceFormatterFor()
    fragment.appSettings = settings
    fragment.allergiesIconProvider = NoAllergyCallbacks
    fragment.dietaryIconProvider = DietaryImageMapper(settings)
    fragment.bannerConfigure = BannerColorMapper()
}
