/*
 * Carries no fields: equals treats every pair of IngredientData instances as equal, and toString
 * returns one fixed text.
 */
package com.lorlalin.shared.features.order.list.view

class IngredientData {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IngredientData) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

    override fun toString(): String {
        return "IngredientData(ingredient=null, hasAllergy=false)"
    }
}
