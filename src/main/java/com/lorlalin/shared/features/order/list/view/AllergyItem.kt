/*
 * Row data for AllergyAdapter; its data-class equality drives diffing, and toString labels it
 * AllergyData.
 */
package com.lorlalin.shared.features.order.list.view

data class AllergyItem(val group: String, val hasAllergy: Boolean, val imageResource: OrderListItemView.AllergyImage) {

    override fun toString(): String {
        return "AllergyData(group=$group, hasAllergy=$hasAllergy, imageResource=$imageResource)"
    }
}
