/*
 * An enum of two constants with no fields or behaviour.
 */
package com.lorlalin.shared.data.ui

enum class Vegetable {
    CARROT,
    AVOCADO
}
