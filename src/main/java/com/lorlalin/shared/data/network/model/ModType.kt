/*
 * Maps each modifier-type string from JSON to a constant through Gson's SerializedName, and gives
 * each constant a string resource id for its display label. Several constants share a label: both
 * pizza ingredient types use one, the three combo types use the combo button text, and
 * MAX_INCLUDED reuses the undefined label.
 */
package com.lorlalin.shared.data.network.model

import com.lorlalin.orderon.R

import com.google.gson.annotations.SerializedName

/**
 * titleResId is an Android string resource id, so turning it into text needs a Context. It is not
 * unique across constants, so it cannot identify the type.
 */
enum class ModType(val titleResId: Int) {
    @SerializedName("Undefined")
    UNDEFINED(R.string.mgn_label_mod_type_undefined),
    @SerializedName("Food")
    FOOD(R.string.mgn_label_mod_type_food),
    @SerializedName("Beverages")
    BEVERAGES(R.string.mgn_label_mod_type_beverages),
    @SerializedName("Alcohol")
    ALCOHOL(R.string.mgn_label_mod_type_alcohol),
    @SerializedName("PizzaIngredients")
    PIZZA_INGREDIENTS(R.string.mgn_label_mod_type_pizza_ingredients),
    /**
     * Half-pizza ingredients show the same label as whole-pizza ingredients. Only the serialized
     * name tells them apart.
     */
    @SerializedName("PizzaHalfIngredients")
    PIZZA_HALF_INGREDIENTS(R.string.mgn_label_mod_type_pizza_ingredients),
    @SerializedName("Base")
    BASE(R.string.mgn_label_mod_type_base),
    @SerializedName("RegularTopping")
    REGULAR_TOPPINGS(R.string.mgn_label_mod_type_regular_topping),
    @SerializedName("PremiumTopping")
    PREMIUM_TOPPINGS(R.string.mgn_label_mod_type_premium_topping),
    @SerializedName("Protein")
    PROTEIN(R.string.mgn_label_mod_type_protein),
    @SerializedName("Dressing")
    DRESSING(R.string.mgn_label_mod_type_dressing),
    @SerializedName("DressingQty")
    DRESSING_QTY(R.string.mgn_label_mod_type_dressing_qty),
    @SerializedName("DressingOptions")
    DRESSING_OPTIONS(R.string.mgn_label_mod_type_dressing_options),
    @SerializedName("DressingOnSide")
    DRESSING_ON_SIDE(R.string.mgn_label_mod_type_dressing_on_side),
    @SerializedName("Ingredients")
    INGREDIENTS(R.string.mgn_label_mod_type_ingredients),
    @SerializedName("Cutlery")
    CUTLERY(R.string.mgn_label_mod_type_cutlery),
    @SerializedName("ComboSide")
    COMBO_SIDE(R.string.mgn_combo_upsells_make_combo_button),
    @SerializedName("ComboPrimary")
    COMBO_PRIMARY(R.string.mgn_combo_upsells_make_combo_button),
    @SerializedName("ComboUndefined")
    COMBO_UNDEFINED(R.string.mgn_combo_upsells_make_combo_button),
    @SerializedName("MaxIncluded")
    MAX_INCLUDED(R.string.mgn_label_mod_type_undefined),
}
