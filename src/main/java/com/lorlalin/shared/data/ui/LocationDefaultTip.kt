/*
 * Holds three integer tip values together as one value-compared data object.
 */
package com.lorlalin.shared.data.ui

data class LocationDefaultTip(
    val tip1: Int,
    val tip2: Int,
    val tip3: Int
)
