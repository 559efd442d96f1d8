/*
 * Result of a brand search, with the query, offset and whether more items remain.
 */
package com.lorlalin.shared.data.brands

data class SearchBrandsUseCaseResult(
    val brands: List<Brand>,
    val query: String,
    val offset: Int,
    val hasMoreItems: Boolean
)
