/*
 * Lists the supported dietary options, each pairing the code string matched against allergy names
 * with a bundled drawable icon.
 */
package com.lorlalin.shared.features.allergy_pref.dietary

import com.lorlalin.orderon.R

internal enum class Dietary(val systemCode: String, val iconRes: Int) {
    VEGAN(systemCode = "Vegan", iconRes = R.drawable.ic_vegan),
    KETO(systemCode = "KetoBun", iconRes = R.drawable.ic_keto),
    VEGETARIAN(systemCode = "Vegetarian", iconRes = R.drawable.ic_vegeterian),
    GLUTEN_FREE(systemCode = "GlutenFreeBun", iconRes = R.drawable.ic_gluten_free),
    ;

    companion object {
    }
}
