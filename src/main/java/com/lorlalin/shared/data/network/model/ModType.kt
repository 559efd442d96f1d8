package com.lorlalin.shared.data.network.model

import com.lorlalin.orderon.R

import com.google.gson.annotations.SerializedName as b_2

/**
 * Several constants share a titleResId (PIZZA_INGREDIENTS and PIZZA_HALF_INGREDIENTS, the three
 * combo types, MAX_INCLUDED with UNDEFINED), so the title cannot identify a type.
 */
enum class ModType(val titleResId: Int) {
    /**
     * Annotation strings do not always match constant names. For example, REGULAR_TOPPINGS carries
     * "RegularTopping", so renaming a constant leaves its annotation value unchanged.
     */
    @b_2("Undefined")
    UNDEFINED(R.string.mgn_label_mod_type_undefined),
    @b_2("Food")
    FOOD(R.string.mgn_label_mod_type_food),
    @b_2("Beverages")
    BEVERAGES(R.string.mgn_label_mod_type_beverages),
    @b_2("Alcohol")
    ALCOHOL(R.string.mgn_label_mod_type_alcohol),
    @b_2("PizzaIngredients")
    PIZZA_INGREDIENTS(R.string.mgn_label_mod_type_pizza_ingredients),
    @b_2("PizzaHalfIngredients")
    PIZZA_HALF_INGREDIENTS(R.string.mgn_label_mod_type_pizza_ingredients),
    @b_2("Base")
    BASE(R.string.mgn_label_mod_type_base),
    @b_2("RegularTopping")
    REGULAR_TOPPINGS(R.string.mgn_label_mod_type_regular_topping),
    @b_2("PremiumTopping")
    PREMIUM_TOPPINGS(R.string.mgn_label_mod_type_premium_topping),
    @b_2("Protein")
    PROTEIN(R.string.mgn_label_mod_type_protein),
    @b_2("Dressing")
    DRESSING(R.string.mgn_label_mod_type_dressing),
    @b_2("DressingQty")
    DRESSING_QTY(R.string.mgn_label_mod_type_dressing_qty),
    @b_2("DressingOptions")
    DRESSING_OPTIONS(R.string.mgn_label_mod_type_dressing_options),
    @b_2("DressingOnSide")
    DRESSING_ON_SIDE(R.string.mgn_label_mod_type_dressing_on_side),
    @b_2("Ingredients")
    INGREDIENTS(R.string.mgn_label_mod_type_ingredients),
    @b_2("Cutlery")
    CUTLERY(R.string.mgn_label_mod_type_cutlery),
    @b_2("ComboSide")
    COMBO_SIDE(R.string.mgn_combo_upsells_make_combo_button),
    @b_2("ComboPrimary")
    COMBO_PRIMARY(R.string.mgn_combo_upsells_make_combo_button),
    @b_2("ComboUndefined")
    COMBO_UNDEFINED(R.string.mgn_combo_upsells_make_combo_button),
    @b_2("MaxIncluded")
    MAX_INCLUDED(R.string.mgn_label_mod_type_undefined),
}
