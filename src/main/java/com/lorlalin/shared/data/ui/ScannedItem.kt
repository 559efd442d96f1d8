package com.lorlalin.shared.data.ui

/**
 * A menu item found by its scan code: the id, name and price the scan answers with.
 */
data class ScannedItem(
    val id: Int,
    val name: String?,
    val price: Double?,
)
