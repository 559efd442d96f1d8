/*
 * Request carrying the id of the brand to select.
 */
package com.lorlalin.shared.data.brands

data class SelectBrandUseCaseRequest(
    val brandId: Int
)
